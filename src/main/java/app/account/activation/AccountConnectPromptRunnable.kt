package app.account.activation

import android.content.DialogInterface
import android.util.Log
import androidx.appcompat.app.AlertController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.activation.AccountConnectFragment
import app.util.AppLog

class AccountConnectPromptRunnable(val fragment: AccountConnectFragment) : Runnable {

    override fun run() {
        AppLog.log(Log.DEBUG, "AccountConnectFragment", "accountCreateConfirm(): postDelayed")
        val builder = MaterialAlertDialogBuilder(fragment.O0())
        builder.n(R.string.have_an_account)
        builder.k(R.string.dialog_account_create_message)
        // Choosing create account navigates to accountCreateAction.
        builder.m(R.string.dialog_create_account) { _: DialogInterface?, _: Int -> AppLog.log(Log.DEBUG, "AccountConnectFragment", "navigate(R.id.accountCreateAction)")
                NavHostFragment.findNavController(fragment).navigate(R.id.accountCreateAction, null) }
        // The login choice is not set through a builder method. It goes into the alert params
        // below.
        val loginListener = DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
            AppLog.log(
                Log.DEBUG,
                "AccountConnectFragment",
                "navigate(R.id.accountLoginAction)"
            )
            NavHostFragment.findNavController(fragment).navigate(R.id.accountLoginAction, null)
        }
        // The login button is written straight into the builder's alert params
        val params: AlertController.AlertParams = builder.P
        // The label is resolved with the params' own context.
        params.k = params.mContext.getText(R.string.login)
        // This listener belongs to the label set just above.
        builder.P.l = loginListener
        // Back cancels the dialog rather than dismissing it, so any cancel listener also runs.
        builder.l(R.string.back) { dialog: DialogInterface, _: Int -> dialog.cancel() }
        builder.j()
    }
}
