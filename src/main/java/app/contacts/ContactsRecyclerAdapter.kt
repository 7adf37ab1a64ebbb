/*
 * Shows a list of Contact2 rows in a RecyclerView, choosing one of two row layouts per contact
 * from its phone id and display name. The first setContacts call copies the list and refreshes
 * everything; later calls diff the old copy against the new list and dispatch granular updates.
 * setUserPresence2 replaces a presence map keyed by name and asks matching rows to rebind, and the
 * internal-row holder reads that map and chatVisible at bind time. Clicks from either holder go
 * through the shared base holder to the optional listener.
 */
package app.contacts

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.calls.data.Contact2
import app.calls.data.UserPresence
import app.ui.binding.ListItemContactBinding
import app.ui.binding.ListItemContactInternalBinding
import app.util.AppLog
import com.beldavio.android_app.R
import com.bumptech.glide.Glide
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class ContactsRecyclerAdapter(private val mContext: Context, private val clickListener: ContactClickListener?
) : RecyclerView.Adapter<ContactsRecyclerAdapter.BaseContactViewHolder>() {
    /**
     * Read only when InternalContactViewHolder binds, so changing it does not redraw existing rows
     * by itself.
     */
    var chatVisible = false
    /**
     * Empty until setUserPresence2 is first called; looked up by the contact's lower-case raw
     * name.
     */
    private var presenceMap: Map<String, UserPresence?>
    /**
     * A null list marks that no data has arrived yet, which makes setContacts do a full refresh
     * instead of a diff.
     */
    private var contacts: MutableList<Contact2>? = null

    override fun getItemCount(): Int {
        return if (contacts == null) 0 else contacts!!.size
    }

    /**
     * Examples: phone id and display name both non-empty gives 3; phone id non-empty and display
     * name empty gives 1; empty phone id gives 2 whatever the display name. Types 2 and 3 share
     * one layout.
     */
    override fun getItemViewType(position: Int): Int {
        val contact = contacts!![position]
        if (!TextUtils.isEmpty(contact.phoneContactId)) {
            if (!TextUtils.isEmpty(contact.displayName)) {
                return 3
            }
            return 1
        }
        return 2
    }

    override fun onBindViewHolder(viewHolder: BaseContactViewHolder, position: Int) {
        viewHolder.bind(contacts!![position])
    }

    /**
     * Type 1 gets the plain contact row, and types 2 and 3 get the internal row. Any other value
     * throws, so getItemViewType may only return 1 to 3.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseContactViewHolder {
        return when (type) {
            1 -> {
                val binding =
                    ListItemContactBinding.inflate(LayoutInflater.from(mContext), parent, false)
                ContactViewHolder(binding)
            }
            2, 3 -> {
                val rowBinding =
                    ListItemContactInternalBinding.inflate(LayoutInflater.from(mContext), parent, false)
                InternalContactViewHolder(rowBinding)
            }
            else -> {
                throw IllegalStateException("Invalid view type $type")
            }
        }
    }

    fun setContacts(contacts: List<Contact2>) {
        if (this.contacts == null) {
            // clone into a new list in cache
            this.contacts = ArrayList(contacts)
            notifyDataSetChanged()
        } else {
            val callback: DiffUtil.Callback = object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return this@ContactsRecyclerAdapter.contacts!!.size
                }

                override fun getNewListSize(): Int {
                    return contacts.size
                }

                // Identity is the pair of phone id and display name; a change in either is
                // dispatched as a removal plus an insertion, not as an in-place change.
                override fun areItemsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    val oldContact = this@ContactsRecyclerAdapter.contacts!![oldItemPosition]
                    val newContact = contacts[newItemPosition]
                    return TextUtils.equals(oldContact.phoneContactId, newContact.phoneContactId) &&
                            TextUtils.equals(oldContact.displayName, newContact.displayName)
                }

                // Only sort name, lower-case raw name, hasPhoneNumber and photo URI count as
                // content; a change in any other field is not redrawn by the diff.
                override fun areContentsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    var oldContact = this@ContactsRecyclerAdapter.contacts!![oldItemPosition]
                    var newContact = contacts[newItemPosition]
                    return TextUtils.equals(oldContact.sortName, newContact.sortName) &&
                            TextUtils.equals(
                                oldContact.lowerCaseRawName(),
                                newContact.lowerCaseRawName()
                            ) && oldContact.hasPhoneNumber == newContact.hasPhoneNumber &&
                            TextUtils.equals(oldContact.photoUri, newContact.photoUri)
                }
            }
            // The diff is computed while the field still holds the old list, because the callbacks
            // read old items from it. The field is then swapped before dispatching, so the
            // notified positions line up with the new data.
            val result = DiffUtil.calculateDiff(callback)
            this.contacts = ArrayList(contacts)
            result.dispatchUpdatesTo(this)
        }
    }

    fun setUserPresence2(presenceMap: Map<String, UserPresence>) {
        AppLog.log(
            Log.DEBUG,
            "ContactsRecyclerViewAdapter",
            "setUserPresence()"
        )
        this.presenceMap = presenceMap
        if (contacts == null) {
            return
        }

        for (contact in contacts!!) {
            // A contact without a raw name has no key in the presence map and is skipped.
            if (contact.lowerCaseRawName() == null) {
                continue
            }
            if (presenceMap[contact.lowerCaseRawName()!!.lowercase(Locale.ROOT)] != null) {
                // indexOf returns the first equal element. Only contacts that have an entry in the
                // new map are notified.
                notifyItemChanged(contacts!!.indexOf(contact), contact)
            }
        }
    }

    internal inner class ContactViewHolder(val binding: ListItemContactBinding) :
        BaseContactViewHolder(binding.root) {
        override fun bind(contact: Contact2) {
            val name = contact.sortName
            val thumb = contact.photoUri
            // A non-empty photo URI is loaded with the default icon as placeholder; otherwise the
            // default icon itself is shown. Both are circle-cropped.
            if (!TextUtils.isEmpty(thumb)) {
                Glide.with(mContext)
                    .load(Uri.parse(thumb))
                    .placeholder(R.drawable.ic_contact)
                    .circleCrop()
                    .into(binding.ivContactThumb)
            } else {
                Glide.with(mContext)
                    .load(R.drawable.ic_contact)
                    .circleCrop()
                    .into(binding.ivContactThumb)
            }
            binding.tvContactName.text = name
            binding.ivInvite.visibility = View.GONE
            // The on-platform marker shows only when the display name is empty and hasPhoneNumber
            // is exactly true; a null value counts as false.
            if (TextUtils.isEmpty(contact.displayName) && contact.hasPhoneNumber == true
            ) {
                binding.ivOnPlatform.visibility = View.VISIBLE
            } else {
                binding.ivOnPlatform.visibility = View.GONE
            }
        }

        init {
            binding.root.setOnClickListener(this)
            binding.ivInvite.setOnClickListener(this)
        }
    }

    internal inner class InternalContactViewHolder(val binding: ListItemContactInternalBinding) :
        BaseContactViewHolder(binding.root) {
        override fun bind(contact: Contact2) {
            val name = contact.sortName
            val thumb = contact.photoUri
            if (!TextUtils.isEmpty(thumb)) {
                Glide.with(mContext)
                    .load(Uri.parse(thumb))
                    .placeholder(R.drawable.ic_contact)
                    .circleCrop()
                    .into(binding.ivContactThumb)
            } else {
                Glide.with(mContext)
                    .load(R.drawable.ic_contact)
                    .circleCrop()
                    .into(binding.ivContactThumb)
            }
            binding.tvContactName.text = name
            // Uses lowerCaseRawName() as the key as it stands.
            val userPresence = presenceMap[contact.lowerCaseRawName()]
            if (userPresence != null) {
                binding.ivStatus.visibility = View.VISIBLE
                val icon = userPresence.getPresenceIconRes()
                // The tag caches the last icon resource set. When the icon is unchanged, resetting
                // the image is skipped so a running AnimationDrawable is not restarted, but chat
                // visibility is still refreshed before returning.
                if (binding.ivStatus.tag != null && icon == binding.ivStatus.tag as Int) {
                    binding.ivChat.visibility =
                        if (chatVisible) View.VISIBLE else View.GONE
                    return
                }
                binding.ivStatus.setImageResource(icon)
                binding.ivStatus.tag = icon
                // Animated status icons do not play unless started explicitly.
                if (binding.ivStatus.drawable is AnimationDrawable) {
                    (binding.ivStatus.drawable as AnimationDrawable).start()
                }
            } else {
                binding.ivStatus.visibility = View.GONE
            }
            binding.ivChat.visibility = if (chatVisible) View.VISIBLE else View.GONE
        }

        init {
            binding.root.setOnClickListener(this)
            binding.ivChat.setOnClickListener(this)
        }
    }

    abstract inner class BaseContactViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        override fun onClick(view: View) {
            // adapterPosition is -1 (NO_POSITION) while a holder is being removed; indexing with
            // it throws IndexOutOfBoundsException, which is caught so the click is ignored.
            val position = adapterPosition
            val contact: Contact2
            contact = try {
                contacts!![position]
            } catch (e: IndexOutOfBoundsException) {
                return
            }
            // The listener's second argument receives the adapter position, not a view type.
            clickListener?.onContactClick(view, position, contact)
        }

        abstract fun bind(contact: Contact2)
    }

    interface ContactClickListener {
        fun onContactClick(view: View?, viewType: Int, contact: Contact2?)
    }

    init {
        // Starting with an empty map lets bind look up presence before any presence data has
        // arrived.
        presenceMap = HashMap()
    }
}
