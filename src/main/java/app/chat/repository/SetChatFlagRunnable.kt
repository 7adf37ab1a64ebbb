/*
 * Action that writes the given boolean as the channel's pinned flag through the DAO.
 */
package app.chat.repository

import io.reactivex.functions.Action

class SetChatFlagRunnable(
    private val repository: ChatRepository,
    private val channelId: String,
    private val flag: Boolean
) : Action {

    override fun run() {
        repository.chatDao.setPinned(channelId, flag)
    }

}
