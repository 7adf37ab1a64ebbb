/*
 * Shows chat contacts in a RecyclerView as selectable rows, each built from a UserInfo through
 * ChatContactMapper into a ConversationItem. The contact list and the set of selected keys are
 * held separately. Each of updateContacts and setSelectedIds does a full refresh the first time
 * and afterwards diffs with DiffUtil, so only changed rows rebind. onBindViewHolder reads both
 * pieces of state to draw a row, and click handlers turn the holder's position back into the
 * stored item for the optional listener. The selection diff reads the contact list, so it expects
 * contacts to have been set first.
 */
package app.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat.group.UserInfo
import app.ui.binding.ListItemChatContactBinding
import app.util.AvatarUrlBuilder
import com.beldavio.android_app.R
import app.image.GlideApp

class ChatContactAdapter(
        val context: Context,
        val listener: OnContactClickListener?
) : RecyclerView.Adapter<ChatContactAdapter.ContactViewHolder>() {

    interface OnContactClickListener {
        fun onContactClick(view: View, position: Int, chat: ConversationItem)
        fun onContactLongClick(view: View, position: Int, chat: ConversationItem): Boolean
    }

    /**
     * Null until the first updateContacts call; null versus non-null decides between a full
     * refresh and a diff. Each update stores its own ArrayList copy rather than the caller's list.
     */
    private var contacts: MutableList<ConversationItem>? = null
    /**
     * Keys of the selected contacts, compared against ConversationItem.key; the
     * null-means-first-call rule matches contacts.
     */
    private var selectedIds: MutableSet<String>? = null

    override fun getItemCount(): Int {
        // Gives zero rows before the first load, so RecyclerView never binds against a null list.
        return if (contacts == null) 0 else contacts!!.size
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        // RecyclerView only binds positions below getItemCount, so contacts is non-null here.
        val contact = contacts!![position]
        holder.binding.tvContactName.text = contact.sortKey

        val url = AvatarUrlBuilder.build(context, contact.extra)

        // Clearing cancels any pending load and empties a recycled row, so it cannot keep the
        // previous contact's avatar.
        if (url == null) {
            GlideApp.with(context).clear(holder.binding.ivContactThumb)
        } else {
            GlideApp.with(context)
                    .asDrawable()
                    .load(url)
                    .placeholder(R.drawable.ic_default_avatar_single)
                    .autoClone()
                    .into(holder.binding.ivContactThumb)
        }

        // A null selection set counts as nothing selected.
        val selected = selectedIds != null && selectedIds!!.contains(contact.key)
        // Selected rows get a green background, white text and a visible tick; others get white,
        // cocoa and no tick. All three are set in both cases because holders are reused.
        holder.binding.root.setBackgroundColor(
                ContextCompat.getColor(context, if (selected) R.color.colorGreen else R.color.colorWhite)
        )
        holder.binding.ivSelected.visibility = if (selected) View.VISIBLE else View.GONE
        holder.binding.tvContactName.setTextColor(ContextCompat.getColor(context, if (selected) R.color.colorWhite else R.color.colorCocoa))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_contact, parent, false)
        val binding = ListItemChatContactBinding.bind(view)
        return ContactViewHolder(binding)
    }

    /**
     * Converts each UserInfo to a ConversationItem and hands the result to the diffing path.
     */
    fun setContacts(contacts: List<UserInfo>) {
        this.updateContacts(contacts.map(ChatContactMapper::apply))
    }

    fun updateContacts(newContacts: List<ConversationItem>) {
        if (contacts == null) {
            contacts = ArrayList(newContacts)
            notifyDataSetChanged()
        } else {
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return contacts!!.size
                }

                override fun getNewListSize(): Int {
                    return newContacts.size
                }

                // Only sortKey and extra are compared because those are the fields a row draws
                // from the item; selection is diffed separately in setSelectedIds.
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldContact = contacts!![oldItemPosition]
                    val newContact = newContacts[newItemPosition]
                    return oldContact.sortKey == newContact.sortKey &&
                            oldContact.extra == newContact.extra
                }

                // Identity by key lets DiffUtil report moves. For example, old [a, b] and new [b,
                // c] give a removal of a and an insertion of c, while b is kept.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldContact = contacts!![oldItemPosition]
                    val newContact = newContacts[newItemPosition]
                    return oldContact.key == newContact.key
                }
            })
            // The list is swapped after calculateDiff, whose callbacks read the old list, and
            // before dispatch, because the dispatched notifications rebind rows from contacts.
            contacts = ArrayList(newContacts)
            diffResult.dispatchUpdatesTo(this)
        }
    }

    fun setSelectedIds(selected: Set<String>) {
        if (selectedIds == null) {
            selectedIds = HashSet(selected)
            notifyDataSetChanged()
        } else {
            // The list itself is unchanged; only the selection state of its items differs.
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return contacts!!.size
                }

                override fun getNewListSize(): Int {
                    return contacts!!.size
                }

                // Old and new lists are the same contacts, so a row counts as changed only when
                // its key's membership differs between the stored selectedIds and the incoming
                // set. For example, if key x was unselected and now is selected, only x's row
                // rebinds.
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldContact = contacts!![oldItemPosition]
                    val newContact = contacts!![newItemPosition]
                    return selectedIds!!.contains(oldContact.key) == selected.contains(newContact.key) &&
                            oldContact.sortKey == newContact.sortKey &&
                            oldContact.extra == newContact.extra
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldContact = contacts!![oldItemPosition]
                    val newContact = contacts!![newItemPosition]
                    return oldContact.key == newContact.key
                }
            })
            // Replaced after the diff, which reads the old set, and before dispatch, since the
            // rebinding reads the new one.
            selectedIds = HashSet(selected)
            diffResult.dispatchUpdatesTo(this)
        }
    }

    /**
     * Inner, so the click handlers can read the adapter's current contacts and listener.
     */
    inner class ContactViewHolder(
            val binding: ListItemChatContactBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                if (listener == null) return@setOnClickListener
                val view = it
                // adapterPosition is NO_POSITION while the item is being removed or layout is
                // pending; such clicks are dropped.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val contact = contacts!![position]
                listener.onContactClick(view, position, contact)
            }
            binding.root.setOnLongClickListener {
                // Returning false leaves the long press unconsumed when there is no listener or no
                // valid position.
                if (listener == null) return@setOnLongClickListener false
                val view = it
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                val contact = contacts!![position]
                listener.onContactLongClick(view, position, contact)
            }
        }
    }
}
