/*
 * Shows chat groups as rows with a name and description, and passes row clicks to an optional
 * listener with the clicked ChatGroup. chats is a public property and the adapter sends no
 * notifications when it changes. ChatGroupDiffCallback reads chats as the old list, so a diff has
 * to be calculated before chats is given the new list.
 */
package app.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.group.ChatGroup
import app.ui.binding.ListItemChatGroupBinding
import com.beldavio.android_app.R

class ChatGroupAdapter(
        val context: Context,
        val listener: OnChatClickListener?
) : RecyclerView.Adapter<ChatGroupAdapter.ChatGroupViewHolder>() {

    interface OnChatClickListener {
        fun onChatClick(view: View, position: Int, chat: ChatGroup)
    }

    /**
     * Null means nothing loaded and gives zero rows. Assigning it does not refresh the list by
     * itself.
     */
    var chats: List<ChatGroup>? = null

    override fun getItemCount(): Int {
        return if (chats == null) 0 else chats!!.size
    }

    override fun onBindViewHolder(viewHolder: ChatGroupViewHolder, position: Int) {
        // Non-null here, since getItemCount reports zero rows while chats is null.
        val chat = chats!![position]
        viewHolder.binding.tvChatName.text = chat.name
        // An absent description is bound as blank so a reused row never keeps the previous chat's
        // description.
        viewHolder.binding.tvChatDescription.text = chat.description ?: ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatGroupViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_group, parent, false)
        val binding = ListItemChatGroupBinding.bind(view)
        return ChatGroupViewHolder(binding)
    }

    inner class ChatGroupViewHolder(val binding: ListItemChatGroupBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                if (listener == null) return@setOnClickListener
                val view = it
                // Clicks that arrive while the row has no adapter position are ignored.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val chat = chats!![position]
                listener.onChatClick(view, position, chat)
            }
        }
    }
}
