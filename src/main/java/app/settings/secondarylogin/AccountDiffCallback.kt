/*
 * Tells DiffUtil how an old list of users differs from newItems, reading the old list live from
 * the adapter's items.
 */
package app.settings.secondarylogin

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import app.calls.data.User

/** Diff callback to compare user lists and identify modifications.  */
class AccountDiffCallback(private val adapter: AccountsAdapter, private val newItems: List<User>) : DiffUtil.Callback() {

    override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
    ): Boolean {
        // Content equality covers only name and photoUri, so a change limited to other fields,
        // such as sortName, does not mark a row as changed; TextUtils.equals treats two nulls as
        // equal.
        val oldUser = adapter.items!![oldItemPosition]
        val newUser = newItems[newItemPosition]
        return TextUtils.equals(oldUser.name, newUser.name) && TextUtils.equals(oldUser.photoUri,
                newUser.photoUri)
    }

    override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
    ): Boolean {
        // The diff must run before adapter.items is replaced with newItems, and items must be
        // non-null at that point.
        val oldUser = adapter.items!![oldItemPosition]
        val newUser = newItems[newItemPosition]
        // Rows are matched as the same item by uuid.
        return TextUtils.equals(oldUser.uuid, newUser.uuid)
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return adapter.items!!.size
    }
}
