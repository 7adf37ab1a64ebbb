/*
 * Runs the latest-chats request on every load while observers see the stored chats of the user
 * chat types, then reconciles the db with the reply in saveCallResult.
 */
package app.chat.repository

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import app.api.dto.ApiResponse
import app.calls.data.NetworkBoundResource
import app.chat.group.ChatGroup
import app.chat.group.ThreadPost
import com.beldavio.android_app.yaypi.models.ApiChatLatest
import io.reactivex.Single

/**
 * Mirrors the server's latest-chat list for ChatTypes.userChatTypes into the db, deleting stored channels the
 * server no longer returns.
 */
class ChatLatestResource(
    val repository: ChatRepository,
    val userUuid: String,
) : NetworkBoundResource<List<ApiChatLatest>, List<ThreadPost>>() {

    override fun shouldFetch(data: List<ThreadPost>?): Boolean {
        return true
    }

    override fun loadFromDb(): LiveData<List<ThreadPost>> {
        return repository.chatDao.observeChannels(userUuid, ChatTypes.userChatTypes)
    }

    override fun onFetchFailed(throwable: Throwable) {
        Log.println(Log.WARN, "ChatRepository", "loadLatestChats.onFetchFailed(): t=$throwable")
    }

    /**
     * Every stored chat starts as a deletion candidate, and each kept fetched chat is taken out of
     * that set. For example, stored a, b, c and fetched a, c leave b to be deleted.
     */
    override fun saveCallResult(data: List<ApiChatLatest>, existing: List<ThreadPost>?) {
        val deletedChats = mutableSetOf<String>()
        if (existing != null) {
            for (chat in existing) {
                deletedChats.add(chat.channel.uuid)
            }
        }
        val latest = mutableListOf<ChatGroup>()
        for (c in data) {
            val chat = c.toChatLatest(userUuid)
            // Skip muted 1-to-1 chats.
            if (chat.type == "user" && chat.isMuted) continue
            latest.add(chat)
            deletedChats.remove(chat.uuid)
        }
        // Insertion runs before deletion; an empty reply while chats are stored inserts nothing
        // and deletes them all.
        repository.chatDao.insertGroupsIfAbsent(latest)
        if (deletedChats.isNotEmpty()) {
            Log.println(
                Log.DEBUG,
                "ChatRepository",
                String.format("saveCallResult(): deletedChats=%s", TextUtils.join(", ", deletedChats))
            )
            repository.chatDao.deleteChats(deletedChats)
        }
    }

    override fun createCall(): Single<ApiResponse<List<ApiChatLatest>>> {
        // The type list goes as one comma-joined string, the same parameter ThreadsResource fills
        // with just "thread".
        return repository.yaypiService.getLatestChats(userUuid, TextUtils.join(",", ChatTypes.userChatTypes), "yes")
    }
}
