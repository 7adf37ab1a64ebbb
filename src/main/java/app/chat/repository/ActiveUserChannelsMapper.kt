/*
 * Turns an active-user id into LiveData of that user's channel groups. A null id gets a ready-made
 * ERROR resource; any other id builds a ChannelsResource, which reads repository and chatType back
 * through this mapper, so both must stay public.
 */
package app.chat.repository

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.calls.data.Resource
import app.calls.data.Status2
import app.chat.group.ChatGroup

class ActiveUserChannelsMapper(
    val repository: ChatRepository,
    val chatType: String
) : Function<String?, LiveData<Resource<List<ChatGroup>>>> {

    override fun apply(input: String?): LiveData<Resource<List<ChatGroup>>> {
        if (input == null) {
            val error = Resource<List<ChatGroup>>(
                Status2.ERROR,
                null,
                "No Active User",
            )
            return MutableLiveData(error)
        }
        return ChannelsResource(input, this).result
    }
}
