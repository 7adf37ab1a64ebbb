/*
 * Uses chat type "thread" both in the db query and in the request, so the observed list and the
 * fetched list cover the same kind of chat for one user.
 */
package app.chat.repository

import android.util.Log
import androidx.lifecycle.LiveData
import app.api.dto.ApiResponse
import app.calls.data.NetworkBoundResource
import app.chat.group.ChatGroup
import app.chat.group.ThreadPost
import com.beldavio.android_app.yaypi.models.ApiChatLatest
import io.reactivex.Single

/**
 * Network-bound resource for fetching recent threads:
 *
 * - On fetch success: insert fetched recent threads into db
 * - On fetch failed: log the error
 * - shouldFetch: always true
 */
class ThreadsResource(
    private val repository: ChatRepository,
    private val userUuid: String
) : NetworkBoundResource<List<ApiChatLatest>, List<ThreadPost>>() {

    override fun shouldFetch(data: List<ThreadPost>?): Boolean {
        return true
    }

    override fun loadFromDb(): LiveData<List<ThreadPost>> {
        return repository.chatDao.observeChannels(userUuid, listOf("thread"))
    }

    /**
     * Logged at DEBUG, unlike ChatLatestResource's WARN, and the stored threads stay untouched.
     */
    override fun onFetchFailed(throwable: Throwable) {
        Log.println(Log.DEBUG, "ChatRepository", "loadThreads.onFetchFailed(): t=$throwable")
    }

    /**
     * Unlike ChatLatestResource, nothing is deleted or filtered here: muted threads are inserted,
     * existing is ignored, and threads the server stops returning remain stored.
     */
    override fun saveCallResult(data: List<ApiChatLatest>, existing: List<ThreadPost>?) {
        val fetched = mutableListOf<ChatGroup>()
        for (c in data) {
            val thread = c.toChatLatest(userUuid)
            fetched.add(thread)
        }
        repository.chatDao.insertGroupsIfAbsent(fetched)
    }

    override fun createCall(): Single<ApiResponse<List<ApiChatLatest>>> {
        return repository.yaypiService.getLatestChats(userUuid, "thread", "yes")
    }
}
