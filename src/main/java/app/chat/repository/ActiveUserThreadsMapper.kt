/*
 * Turns an active-user id into LiveData of that user's recent threads, building a fresh
 * ThreadsResource for each non-null id.
 */
package app.chat.repository

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.calls.data.Resource
import app.calls.data.Status2
import app.chat.group.ThreadPost

class ActiveUserThreadsMapper(
    private val repository: ChatRepository
) : Function<String?, LiveData<Resource<List<ThreadPost>>>> {

    override fun apply(input: String?): LiveData<Resource<List<ThreadPost>>> {
        // A null id skips the network and the db entirely and returns LiveData already holding an
        // ERROR resource with no data.
        if (input == null) {
            val error = Resource<List<ThreadPost>>(
                Status2.ERROR,
                null,
                "No Active User",
            )
            return MutableLiveData(error)
        }
        return ThreadsResource(repository, input).result
    }
}
