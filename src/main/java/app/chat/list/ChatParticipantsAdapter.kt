/*
 * Lists chat participants in a RecyclerView, one row per entry in contacts, with the name, an
 * admin marker and a removal control. Both icons depend on adminChecker.isCurrentUser, which is
 * asked about each row's uuid and about localUserId. Rows are inflated from
 * list_item_chat_participant and wrapped in an ImagePairCardBinding built by hand, which fails
 * loudly if a required view is missing. Taps on a row or on image2 reach the optional listener
 * with the position and contact. Setting contacts or adminChecker does not notify the adapter, so
 * the caller must trigger the refresh.
 */
package app.chat.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.group.ThreadPost
import app.chat.group.UserInfo
import app.ui.binding.ImagePairCardBinding
import com.beldavio.android_app.R

class ChatParticipantsAdapter(
    val localUserId: String,
    val context: Context,
    val listener: ParticipantClickListener?
) : RecyclerView.Adapter<ChatParticipantsAdapter.ParticipantViewHolder>() {
    /**
     * Must be non-null whenever contacts has items, because binding dereferences it with !!.
     */
    var adminChecker: ThreadPost? = null
    var contacts: List<UserInfo>? = null

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so no bind runs before contacts is set.
        return if (contacts == null) 0 else contacts!!.size
    }

    override fun onBindViewHolder(
        holder: ParticipantViewHolder,
        position: Int
    ) {
        val item = contacts!![position]

        holder.binding.text.setText(item.name)

        val isGroupAdmin = adminChecker!!.isCurrentUser(item.uuid)
        holder.binding.image1.visibility = if (isGroupAdmin) View.VISIBLE else View.GONE

        // Only an admin local user may remove participants who are not admins
        if (isGroupAdmin || !adminChecker!!.isCurrentUser(localUserId)) {
            holder.binding.image2.visibility = View.GONE
        } else {
            // Reached only when the local user passes the admin check and this row does not, for
            // example a local admin looking at a plain member.
            holder.binding.image2.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParticipantViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_participant, parent, false)
        // missingId always holds the ID of the lookup in progress, so the exception names the
        // first absent view; if iv_remove is missing, the message names iv_remove.
        var missingId = R.id.iv_admin
        val adminIcon = view.findViewById<ImageView>(R.id.iv_admin)
        if (adminIcon != null) {
            missingId = R.id.iv_remove
            val removeIcon = view.findViewById<ImageView>(R.id.iv_remove)
            if (removeIcon != null) {
                missingId = R.id.tv_contact_name
                val nameText = view.findViewById<TextView>(R.id.tv_contact_name)
                if (nameText != null) {
                    // The cast assumes the layout's root is a ConstraintLayout; any other root
                    // type throws ClassCastException here.
                    return ParticipantViewHolder(
                        ImagePairCardBinding(view as ConstraintLayout, adminIcon, removeIcon, nameText)
                    )
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reached only when one of the three findViewById calls returned null.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The clicked view is passed so the receiver can tell a tap on the row from a tap on the
     * remove icon.
     */
    interface ParticipantClickListener {
        fun onItemClick(
            view: View,
            position: Int,
            contact: UserInfo
        )
    }

    inner class ParticipantViewHolder(val binding: ImagePairCardBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        override fun onClick(view: View) {
            val position = adapterPosition
            // NO_POSITION means the holder is no longer tied to an adapter item, for example while
            // it is being removed, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) return
            val contact = contacts!![position]
            listener?.onItemClick(view, position, contact)
        }

        init {
            binding.root.setOnClickListener(this)
            // Both views share this handler; only the view argument passed on to the listener
            // separates them.
            binding.image2.setOnClickListener(this)
        }
    }
}
