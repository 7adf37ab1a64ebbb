/*
 * RecyclerView adapter that shows pending invites in the same row layout as accounts and reports
 * row clicks to an optional listener. Each invite's user is converted with toSipAccount, and its
 * name, initials and photo drive the row.
 */
package app.settings.secondarylogin

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.dto.UserDetails
import app.image.ImageLoadListener
import app.ui.binding.AccountItemBinding as ListItemAccountBinding
import app.util.AvatarUrlBuilder
import com.common.extensions.ImageLoader

class InvitesAdapter(private val mContext: Context, private val listener: OnInviteClickListener?) : RecyclerView.Adapter<InvitesAdapter.InviteViewHolder>() {

    /**
     * A null list yields zero rows; InviteDiffCallback reads this field as the old list.
     */
    var invites: List<UserDetails>? = null

    override fun getItemCount(): Int {
        return this.invites?.size ?: 0
    }

    override fun onBindViewHolder(
            viewHolder: InviteViewHolder,
            position: Int
    ) {
        val userDetails = this.invites!![position]

        // The companyName view shows the invite's accountName.
        viewHolder.binding.companyName.text = userDetails.accountName

        // The name, initials and photoUri shown come from the converted account, not directly from
        // the invite.
        val user = userDetails.user.toSipAccount()
        viewHolder.binding.userName.text = user.name

        viewHolder.binding.avatarFallback.text = user.initials

        // A null or empty photoUri clears any pending load on the recycled view and shows the
        // initials fallback.
        if (TextUtils.isEmpty(user.photoUri)) {
            ImageLoader.with(this.mContext).clear(viewHolder.binding.avatar)
            viewHolder.binding.avatar.visibility = View.INVISIBLE
            viewHolder.binding.avatarFallback.visibility = View.VISIBLE
        } else {
            ImageLoader.with(this.mContext)
                    .asDrawable()
                    .load(AvatarUrlBuilder.build(this.mContext, user.photoUri))
                    .listener(ImageLoadListener(viewHolder.binding.avatar, viewHolder.binding.avatarFallback))
                    .into(viewHolder.binding.avatar)
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): InviteViewHolder {
        val inflater = LayoutInflater.from(this.mContext)
        val binding = ListItemAccountBinding.inflate(inflater, parent, false)
        return InviteViewHolder(binding)
    }

    inner class InviteViewHolder(val binding: ListItemAccountBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            // Only the row itself takes clicks here; no handler is set on the remove button.
            binding.root.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // A position outside the current list, such as -1 during removal, is caught below and
            // ignored.
            val position = this.getAdapterPosition()
            val user: UserDetails
            try {
                user = this@InvitesAdapter.invites!![position]
            } catch (e: IndexOutOfBoundsException) {
                return  //Position no longer exists, so just exit.
            }

            // With no listener, clicks are ignored.
            this@InvitesAdapter.listener?.onInviteClick(view, position, user)
        }
    }

    interface OnInviteClickListener {
        fun onInviteClick(
                view: View,
                position: Int,
                invite: UserDetails
        )
    }
}
