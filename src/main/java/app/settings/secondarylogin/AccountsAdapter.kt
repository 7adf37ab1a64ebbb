/*
 * RecyclerView adapter that shows one row per User, marks the row whose uuid equals
 * selectedUserUuid, and reports row and remove-button clicks to an optional listener. The list is
 * a public nullable property that AccountDiffCallback reads as the old list.
 */
package app.settings.secondarylogin

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calls.data.User
import app.image.ImageLoadListener
import app.ui.binding.AccountItemBinding as ListItemAccountBinding
import app.util.AvatarUrlBuilder
import com.common.extensions.ImageLoader

class AccountsAdapter(
    private val mContext: Context,
    private val listener: OnAccountClickListener?
) : RecyclerView.Adapter<AccountsAdapter.AccountViewHolder>() {

    /**
     * A null list yields zero rows.
     */
    var items: List<User>? = null
    var selectedUserUuid: String? = null
    override fun getItemCount(): Int {
        return this.items?.size ?: 0
    }

    override fun onBindViewHolder(
            viewHolder: AccountViewHolder,
            position: Int
    ) {
        val user = this.items!![position]
        // The selected row gets the view's selected state and hides its remove button, while every
        // other row shows it.
        val isSelected = user.uuid == this.selectedUserUuid
        viewHolder.binding.root.isSelected = isSelected
        viewHolder.binding.removeAccount.visibility = if (isSelected) View.GONE else View.VISIBLE

        // The companyName view shows sortName.
        viewHolder.binding.companyName.text = user.sortName
        viewHolder.binding.userName.text = user.name

        viewHolder.binding.avatarFallback.text = user.initials

        // With a null or empty photoUri, any pending image load on the recycled view is cleared so
        // a previous user's avatar cannot appear, and the initials fallback is shown.
        if (TextUtils.isEmpty(user.photoUri)) {
            ImageLoader.with(this.mContext).clear(viewHolder.binding.avatar)
            viewHolder.binding.avatar.visibility = View.INVISIBLE
            viewHolder.binding.avatarFallback.visibility = View.VISIBLE
        } else {
            // ImageLoadListener receives both the avatar and the fallback view for when the load
            // finishes.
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
    ): AccountViewHolder {
        val inflater = LayoutInflater.from(this.mContext)
        val binding = ListItemAccountBinding.inflate(inflater, parent, false)
        return AccountViewHolder(binding)
    }

    inner class AccountViewHolder(val binding: ListItemAccountBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
            // The row and its remove button share one click handler, and the listener tells them
            // apart by the view it is passed.
            binding.removeAccount.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // The position can lie outside the current list, for example -1 while a row is being
            // removed; the catch below turns that case into a no-op.
            val position = this.getAdapterPosition()
            val user: User
            try {
                user = this@AccountsAdapter.items!![position]
            } catch (e: IndexOutOfBoundsException) {
                return  //Position no longer exists, so just exit.
            }

            // With no listener, clicks are ignored.
            this@AccountsAdapter.listener?.onItemClick(view, position, user)
        }
    }

    interface OnAccountClickListener {
        fun onItemClick(
                view: View,
                position: Int,
                user: User
        )
    }
}
