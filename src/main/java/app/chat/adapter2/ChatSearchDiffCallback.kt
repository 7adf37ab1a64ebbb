package app.chat.adapter2

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import app.chat.group.ThreadEntry
import app.util.DateUtils

/**
 * Compares adapter.messages with newMessages. The adapter must keep the old list until the diff
 * has been computed.
 */
class ChatSearchDiffCallback(
    private val adapter: ChatSearchAdapter,
    private val newMessages: MutableList<ThreadEntry>
) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        val oldPost: ThreadEntry = adapter.messages!![oldItemPosition]
        val newPost: ThreadEntry = newMessages[newItemPosition]

        // Only the text and the timestamp decide whether contents changed.
        return TextUtils.equals(oldPost.header.text, newPost.header.text) && DateUtils.areDatesEqual(
            oldPost.header.timestamp,
            newPost.header.timestamp
        )
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        val oldPost = adapter.messages!![oldItemPosition]
        val newPost = newMessages[newItemPosition]

        // Item identity is the header uuid, so entries with equal uuids count as the same item.
        return TextUtils.equals(oldPost.header.uuid, newPost.header.uuid)
    }

    override fun getNewListSize(): Int {

        return newMessages.size
    }

    override fun getOldListSize(): Int {

        return adapter.messages!!.size
    }
}
