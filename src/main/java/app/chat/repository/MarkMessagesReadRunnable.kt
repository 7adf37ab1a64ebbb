/*
 * Sends read receipts for every message in a thread, passing their header uuids in thread order.
 */
package app.chat.repository

import app.chat.group.ThreadPost
import io.reactivex.functions.Action
import kotlin.streams.toList

class MarkMessagesReadRunnable(
    private val repository: ChatRepository,
    private val channelId: String,
    private val thread: ThreadPost,
) : Action {

    override fun run() {
        // An empty thread passes an empty list.
        repository.saveReadReceipts(channelId, thread.messages.stream().map { it.header.uuid }.toList())
    }

}
