/*
 * Action that, when run, removes one member through the DAO, keyed by both channel id and user id.
 */
package app.chat.repository

import io.reactivex.functions.Action

class ChannelUserRunnable(
    private val repository: ChatRepository,
    private val channelId: String,
    private val userId: String,
) : Action {

    override fun run() = repository.chatDao.deleteMember(channelId, userId)

}
