package app.chat.repository

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.calls.data.Resource
import app.calls.data.Status
import app.chat.group.Contact2

class ActiveUserChannelsMapper(
    val repository: ChatRepository,
    val userUuid: String
) : Function<String?, LiveData<Resource<List<Contact2>>>> {

    /**
     * A null active user yields a single ERROR resource with no network call. Otherwise a new
     * ChannelsResource is built per input.
     */
    override fun apply(input: String?): LiveData<Resource<List<Contact2>>> {
        if (input == null) {
            val error = Resource<List<Contact2>>(
                Status.ERROR,
                null,
                "No Active User",
                null,
                null
            )
            return MutableLiveData(error)
        }
        return ChannelsResource(input, this).result
    }
}
