/*
 * Turns an optional chat id into LiveData: null gives an already-set ERROR resource reading "No
 * Active User", and any other id starts a ChatAvailabilityResource.
 */
package app.chat.repository

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.calls.data.Resource
import app.calls.data.Status2

class ChatAvailabilitySwitchMap(val repository: ChatRepository) : Function<String?, LiveData<*>> {
    override fun apply(input: String?): LiveData<*> {
        return if (input == null) {
            MutableLiveData(
                Resource<Any>(
                    Status2.ERROR,
                    null,
                    "No Active User",
                )
            )
        } else {
            // Passes itself, so the resource reaches the ChatRepository through this object's
            // repository field.
            ChatAvailabilityResource(input, this).result
        }
    }
}
