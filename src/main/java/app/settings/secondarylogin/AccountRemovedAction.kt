/*
 * Rx completion action that shows a long snackbar with the account_removed string on the accounts
 * screen.
 */
package app.settings.secondarylogin

import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import io.reactivex.functions.Action
import com.beldavio.android_app.ui.settings.accounts.AccountsViewActivity

class AccountRemovedAction(private val activity: AccountsViewActivity) : Action {

    override fun run() {
        Snackbar.make(
                this.activity.binding.root,
                R.string.account_removed,
                Snackbar.LENGTH_LONG).show()
    }
}
