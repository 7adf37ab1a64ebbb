/*
 * Tells DiffUtil how an old list of invites differs from newList, reading the old list live from
 * the adapter's invites.
 */
package app.settings.secondarylogin

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import app.api.dto.UserDetails

/** Diff callback to compare user lists and identify modifications.  */
class InviteDiffCallback(private val adapter: InvitesAdapter, private val newList: List<UserDetails>) : DiffUtil.Callback() {

    override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
    ): Boolean {
        val oldInvite = adapter.invites!![oldItemPosition]
        val newInvite = newList[newItemPosition]
        // Contents match when both accountName and the user's displayName match, with two nulls
        // counting as equal.
        return TextUtils.equals(oldInvite.accountName, newInvite.accountName)
                && TextUtils.equals(oldInvite.user.displayName, newInvite.user.displayName)
    }

    override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
    ): Boolean {
        // The diff must run before adapter.invites is replaced, and invites must be non-null at
        // that point.
        val oldInvite = adapter.invites!![oldItemPosition]
        val newInvite = newList[newItemPosition]
        // Invites are matched as the same item by their uuid.
        return TextUtils.equals(oldInvite.uuid, newInvite.uuid)
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return adapter.invites!!.size
    }
}
