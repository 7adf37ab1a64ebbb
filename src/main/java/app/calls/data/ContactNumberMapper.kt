package app.calls.data

import app.api.dto.ApiResponse
import app.api.dto.UserProfile
import io.reactivex.functions.Function
import java.io.IOException

class ContactNumberMapper(private val contactMap: Map<String, Contact2>) : Function<ApiResponse<List<UserProfile>>, Map<Contact2, UserProfile>> {
    @Throws(IOException::class)
    override fun apply(response: ApiResponse<List<UserProfile>>): Map<Contact2, UserProfile> {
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
        val map: MutableMap<Contact2, UserProfile> = HashMap()
        for (user in response.result) {
            // Every returned mobileNumber must be a key of contactMap, or this throws; two
            // profiles for one contact keep the later one.
            val contact = contactMap[user.mobileNumber]
            map[contact!!] = user
        }
        return map
    }
}
