package app.calls.data

import androidx.collection.LongSparseArray
import app.api.dto.ApiResponse
import app.api.dto.UserProfile
import io.reactivex.functions.Function
import java.io.IOException

class ContactNumberMapper(private val contactMap: LongSparseArray<String>) : Function<ApiResponse<List<UserProfile>>, MutableMap<String, UserProfile>> {
    @Throws(IOException::class)
    override fun apply(response: ApiResponse<List<UserProfile>>): MutableMap<String, UserProfile> {
        // A failed response becomes an IOException, so the stream errors instead of emitting an
        // empty map.
        if (!response.isSuccess) {
            throw IOException(
                String.format(
                    "Error checking on-platform contacts: %s",
                    response.statusCode
                )
            )
        }
        val map: MutableMap<String, UserProfile> = HashMap()
        for (user in response.result) {
            // The result is keyed by phone contact id. Every returned mobileNumber must be a key
            // of contactMap (number to contact id), or this throws; two profiles for one contact
            // keep the later one.
            val contactId = contactMap[user.mobileNumber]
            map[contactId!!] = user
        }
        return map
    }
}
