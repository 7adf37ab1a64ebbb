/*
 * Action that hands its channel id to the repository's deleteChat when run.
 */
package app.chat.repository

import io.reactivex.functions.Action

class ChannelRefreshRunnable(
    private val repository: ChatRepository,
    private val channelId: String
) : Action {

    override fun run() = repository.deleteChat(channelId)

}
