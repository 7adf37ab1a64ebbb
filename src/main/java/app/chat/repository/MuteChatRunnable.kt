/*
 * Action that sets the muted flag to true for the stored channel through the DAO.
 */
package app.chat.repository

import io.reactivex.functions.Action

class MuteChatRunnable(
    private val repository: ChatRepository,
    private val channelId: String,
) : Action {

    override fun run() = repository.chatDao.setMuted(channelId, true)

}
