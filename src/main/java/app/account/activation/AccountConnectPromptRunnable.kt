/*
 * Shows a dialog asking whether the user already has an account. The positive button sends the
 * fragment's nav controller to the account-create destination, the neutral button sends it to the
 * login destination, and the negative button cancels the dialog.
 */
package app.account.activation

import android.content.DialogInterface
import android.util.Log
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.activation.AccountConnectFragment
import app.util.AppLog

class AccountConnectPromptRunnable(val fragment: AccountConnectFragment) : Runnable {

    override fun run() {
        AppLog.log(Log.DEBUG, "AccountConnectFragment", "accountCreateConfirm(): postDelayed")
        // requireContext throws if the fragment is no longer attached when this runs, so a delayed
        // post that outlives the fragment fails here.
        val builder = MaterialAlertDialogBuilder(fragment.requireContext())
        builder.setTitle(R.string.have_an_account)
        builder.setMessage(R.string.dialog_account_create_message)
        builder.setPositiveButton(R.string.dialog_create_account) { _: DialogInterface?, _: Int -> AppLog.log(Log.DEBUG, "AccountConnectFragment", "navigate(R.id.accountCreateAction)")
                NavHostFragment.findNavController(fragment).navigate(R.id.accountCreateAction, null) }
        // The login choice is the dialog's neutral button.
        val loginListener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
            AppLog.log(
                Log.DEBUG,
                "AccountConnectFragment",
                "navigate(R.id.accountLoginAction)"
            )
            NavHostFragment.findNavController(fragment).navigate(R.id.accountLoginAction, null)
        }
        builder.setNeutralButton(R.string.login, loginListener)
        // cancel also fires any OnCancelListener, but this builder sets none.
        builder.setNegativeButton(R.string.back) { dialog: DialogInterface, _: Int -> dialog.cancel() }
        builder.show()
    }
}
