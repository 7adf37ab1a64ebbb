/*
 * Diffs the ChatGroupAdapter's current chats, read live on each call, against a new list fixed at
 * construction. Because the old side is read through the adapter, chats must be non-null and must
 * still hold the old list while DiffUtil.calculateDiff runs.
 */
package app.chat.adapter

import androidx.recyclerview.widget.DiffUtil
import app.chat.group.ChatGroup

class ChatGroupDiffCallback : DiffUtil.Callback {

    private val adapter: ChatGroupAdapter
    private val newChats: List<ChatGroup>

    constructor(adapter: ChatGroupAdapter, newChats: List<ChatGroup>) {
        this.adapter = adapter
        this.newChats = newChats
    }

    override fun getOldListSize(): Int {
        return adapter.chats!!.size
    }

    override fun getNewListSize(): Int {
        return newChats.size
    }

    /**
     * Compares the two fields ChatGroupAdapter binds, so a rename or a description change rebinds
     * the row and nothing else does.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldChat = adapter.chats!![oldItemPosition]
        val newChat = newChats[newItemPosition]
        return oldChat.name == newChat.name && oldChat.description == newChat.description
    }

    /**
     * uuid decides identity; name and description only decide whether a matched row is rebound.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldChat = adapter.chats!![oldItemPosition]
        val newChat = newChats[newItemPosition]
        return oldChat.uuid == newChat.uuid
    }
}
