/*
 * Network-bound resource for one message. The local copy is the DAO's LiveData for messageUuid.
 * The server is asked with both userUuid and messageUuid. The reply is converted, given display
 * text from userUuid, and stored through the same saveMessages path used for other messages.
 */
package app.chat.repository

import androidx.lifecycle.LiveData
import app.api.dto.ApiResponse
import app.calls.data.NetworkBoundResource
import app.chat.group.ThreadEntry
import com.beldavio.android_app.yaypi.models.ApiChatMessage
import io.reactivex.Single

class MessageFetchResource(
    private val repository: ChatRepository,
    private val messageUuid: String,
    private val userUuid: String,
) : NetworkBoundResource<ApiChatMessage, ThreadEntry>() {

    override fun loadFromDb(): LiveData<ThreadEntry> =
        repository.chatDao.observeMessage(messageUuid)

    /**
     * Always true, so every load asks the server even when the message is already stored locally.
     */
    override fun shouldFetch(data: ThreadEntry?): Boolean = true

    override fun createCall(): Single<ApiResponse<ApiChatMessage>> =
        repository.yaypiService.getMessage(userUuid, messageUuid)

    /**
     * dbData is not consulted; the fetched message is written whatever the local row holds.
     */
    override fun saveCallResult(data: ApiChatMessage, dbData: ThreadEntry?) {
        data.toDetailedMessage().let { bundle ->
            bundle.message.updateDisplayText(userUuid)
            // Stored through the shared insert path after the display text is set from
            // userUuid.
            repository.chatDao.saveMessages(listOf(bundle), false)
        }
    }

}
