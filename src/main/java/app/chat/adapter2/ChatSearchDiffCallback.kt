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

        // Only the subtitle and the creation date decide whether contents changed.
        return TextUtils.equals(oldPost.header.subtitle, newPost.header.subtitle) && DateUtils.areDatesEqual(
            oldPost.header.createdAt,
            newPost.header.createdAt
        )
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        val oldPost = adapter.messages!![oldItemPosition]
        val newPost = newMessages[newItemPosition]

        // Item identity is the header body, so entries with equal bodies count as the same item.
        return TextUtils.equals(oldPost.header.body, newPost.header.body)
    }

    override fun getNewListSize(): Int {

        return newMessages.size
    }

    override fun getOldListSize(): Int {

        return adapter.messages!!.size
    }
}
