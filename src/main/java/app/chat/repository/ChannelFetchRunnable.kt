/*
 * Action that, when run, calls the DAO's deleteMessage with the stored channel id.
 */
package app.chat.repository

import io.reactivex.functions.Action

class ChannelFetchRunnable(
    private val repository: ChatRepository,
    private val channelId: String,
) : Action {

    override fun run() = repository.chatDao.deleteMessage(channelId)

}
