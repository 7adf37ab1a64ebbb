/*
 * Extends ChatViewModel2 so that choosing a chat also exposes its thread as LiveData, which
 * MessageFetchResource loads.
 */
package app.chat.list

import androidx.lifecycle.LiveData
import app.calls.data.Resource
import app.chat.group.ThreadEntry
import app.chat.repository.ChatRepository
import app.chat.repository.MessageFetchResource
import app.chat.socket.ChatWebsocketService

class ChatViewModel(chatRepository: ChatRepository, chatService : ChatWebsocketService): ChatViewModel2(chatRepository,chatService) {

    /**
     * This is null until setChat runs, and each call swaps in a new LiveData, so observers must
     * reattach.
     */
    var chat: LiveData<Resource<ThreadEntry>>? = null

    override fun setChat(localUserId: String, chatType: String, chatId: String) {
        super.setChat(localUserId, chatType, chatId)
        chat = MessageFetchResource(chatRepository, chatId, localUserId).result
    }
}
