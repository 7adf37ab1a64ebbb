/*
 * Converts a fetched message into a detailed bundle, sets its display text from the channel id,
 * and saves it through the DAO.
 */
package app.chat.repository

import app.api.dto.ApiResponse
import com.beldavio.android_app.yaypi.models.ApiChatMessage
import io.reactivex.functions.Consumer

class FetchMessageCallback(
    private val repository: ChatRepository,
    private val channelId: String,
) : Consumer<ApiResponse<ApiChatMessage>> {

    override fun accept(item: ApiResponse<ApiChatMessage>) {
        // A null result throws NullPointerException here, before anything is saved.
        item.result!!.toDetailedMessage().let { bundle ->
            bundle.message.updateDisplayText(channelId)
            repository.chatDao.saveMessages(listOf(bundle), false)
        }
    }

}
