/*
 * Action that, when run, calls the DAO's deleteReaction with the stored channel id.
 */
package app.chat.repository

import io.reactivex.functions.Action

class MarkChannelReadRunnable(
    private val repository: ChatRepository,
    private val channelId: String,
) : Action {

    override fun run() = repository.chatDao.deleteReaction(channelId)

}
