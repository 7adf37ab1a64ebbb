/*
 * Shows chat search results, a list of ThreadEntry objects, as clickable cards in a RecyclerView.
 * The caller assigns messages and currentUserId. onCreateViewHolder inflates a row and wraps five
 * looked-up views in a CardStatsBinding, and onBindViewHolder fills each row from the entry at its
 * position with the chat name, a sender label, a short date and the formatted text. Each holder
 * passes taps and long presses to the optional OnMessageClickListener, along with the entry at its
 * current adapter position. ChatSearchDiffCallback reads this same messages list as its old list.
 */
package app.chat.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.group.ThreadEntry
import app.ui.binding.CardStatsBinding
import app.util.ChatFormatter
import app.util.DateUtils
import com.google.android.material.card.MaterialCardView
import com.beldavio.android_app.R

class ChatSearchAdapter(private val context: Context, private val listener: OnMessageClickListener?) :
    RecyclerView.Adapter<ChatSearchAdapter.ChatSearchViewHolder>() {

    /**
     * Starts as an empty list. Every read uses !!, so assigning null makes counting, binding and
     * the click handlers throw. Assigning a new list does not notify the RecyclerView, so callers
     * must dispatch the changes themselves.
     */
    var messages: List<ThreadEntry>? = java.util.ArrayList()
    /**
     * Compared with each message's header senderId to decide whether it is shown as the user's own
     * message.
     */
    var currentUserId: String? = null

    override fun getItemCount(): Int {
        return messages!!.size
    }

    override fun onBindViewHolder(holder: ChatSearchViewHolder, position: Int) {
        val message = messages!![position]

        val chatInfo = message.channel

        // An entry with no channel still gets a title, the unknown_chat string, so text1 is never
        // left showing a recycled row's value.
        if (chatInfo != null) {
            holder.binding.text1.text = chatInfo.name
        } else {
            holder.binding.text1.setText(R.string.unknown_chat)
        }

        // Own messages are labelled with the reply name, others with the sender's name
        val userName2 = if (message.header.senderId == currentUserId) {
            // Reached when senderId equals currentUserId. Until currentUserId is set, only a null
            // senderId matches, so every entry with a non-null senderId shows the sender's name.
            context.getString(R.string.reply_name)
        } else {
            // For another sender, a null user falls back to the generic unknown string.
            val user = message.user
            if (user != null) {
                user.name
            } else {
                context.getString(R.string.unknown)
            }
        }
        holder.binding.text3.text = userName2

        val text4 =
            DateUtils.formatShortDate(context, message.header.timestamp)

        holder.binding.text4.text = text4

        val subtitle = message.header.text

        // The raw header text is passed through ChatFormatter with the context before it is shown.
        val line = ChatFormatter.formatMessageText(context, subtitle)

        holder.binding.text2.text = line
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatSearchViewHolder {

        // attachToRoot is false because the RecyclerView adds the row itself. Passing parent still
        // lets the layout's params resolve against it.
        val rowView = LayoutInflater.from(context).inflate(
            R.layout.list_item_chat_search_message,
            parent, false
        )

        val contactAvatar: ImageView? = rowView.findViewById(R.id.iv_avatar)
        val chatName: TextView? = rowView.findViewById(R.id.tv_chat_name)
        val message: TextView? = rowView.findViewById(R.id.tv_message)
        val sender: TextView? = rowView.findViewById(R.id.tv_sender)
        val time: TextView? = rowView.findViewById(R.id.tv_time)

        // All five views must exist. The root is cast to MaterialCardView, so a layout with any
        // other root type throws ClassCastException here.
        if (contactAvatar != null && chatName != null && message != null && sender != null && time != null) {
            return ChatSearchViewHolder(
                CardStatsBinding(
                    (rowView as MaterialCardView),
                    contactAvatar, chatName, message, sender, time
                )
            )
        }

        // Report the first view that is missing from the layout
        val missingId = when {
            contactAvatar == null -> R.id.iv_avatar
            chatName == null -> R.id.tv_chat_name
            message == null -> R.id.tv_message
            sender == null -> R.id.tv_sender
            else -> R.id.tv_time
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the exception
        // text names the view.
        val resourceName = rowView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The holder is inner so its click handlers can reach the adapter's listener and messages
     * list.
     */
    inner class ChatSearchViewHolder(val binding: CardStatsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener { view ->
                val position = adapterPosition
                // NO_POSITION appears while a holder is being removed or before layout reflects a
                // data change. Taps in that window are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    this@ChatSearchAdapter.listener?.onMessageClick(view, messages!![position])
                }
            }
            binding.root.setOnLongClickListener { view ->
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                // The listener's return value decides whether the long press is consumed. With no
                // listener it returns false and the press is not consumed.
                this@ChatSearchAdapter.listener?.onMessageLongClick(view, messages!![position]) ?: false
            }
        }
    }

    /**
     * onMessageLongClick must return whether it consumed the long press. That value goes straight
     * back to Android's long-click handling.
     */
    interface OnMessageClickListener {
        fun onMessageClick(view: View, entry: ThreadEntry)
        fun onMessageLongClick(view: View, entry: ThreadEntry): Boolean
    }
}
