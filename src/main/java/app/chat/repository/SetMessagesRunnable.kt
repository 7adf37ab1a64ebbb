/*
 * Action that sends read receipts for the given channel and message uuids, passing the list
 * unchanged.
 */
package app.chat.repository

import io.reactivex.functions.Action

class SetMessagesRunnable(
    private val repository: ChatRepository,
    private val channelId: String,
    private val messageUuids: List<String>,
) : Action {

    override fun run() {
        repository.saveReadReceipts(channelId, messageUuids)
    }

}
