/*
 * Saves one fetched channel through the DAO, converted with the requested channel id, after first
 * checking the response status.
 */
package app.chat.repository

import app.api.dto.ApiResponse
import com.beldavio.android_app.yaypi.models.ApiChatChannel
import io.reactivex.functions.Consumer
import java.io.IOException

class FetchChannelCallback(
    private val repository: ChatRepository,
    private val channelId: String,
) : Consumer<ApiResponse<ApiChatChannel>> {

    override fun accept(response: ApiResponse<ApiChatChannel>) {
        // A failed response throws IOException carrying the status message, so nothing is saved.
        if (!response.isSuccess) {
            throw IOException(response.statusMessage)
        }
        // A success whose result is null throws NullPointerException here.
        repository.chatDao.saveChatChannels(listOf(response.result!!.toChannel(channelId)))
    }

}
