/*
 * Shared stateless error consumer for account removal that only logs the throwable at error level,
 * with no message to the user.
 */
package app.settings.secondarylogin

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer

object RemoveAccountErrorHandler : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        AppLog.log(Log.ERROR, "AccountsViewActivity", "removeAccount() error: " + throwable)
    }
}
