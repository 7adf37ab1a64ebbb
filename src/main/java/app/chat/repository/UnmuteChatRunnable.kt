/*
 * Action that sets the muted flag to false for the stored channel through the DAO.
 */
package app.chat.repository

import io.reactivex.functions.Action

class UnmuteChatRunnable(
    private val repository: ChatRepository,
    private val channelId: String,
) : Action {

    override fun run() = repository.chatDao.setMuted(channelId, false)

}
