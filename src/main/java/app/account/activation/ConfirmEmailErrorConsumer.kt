/*
 * On a failure in the confirm-email flow, logs at error level, reports the exception through
 * AppLog and clears loading, with no message shown.
 */
package app.account.activation

import android.util.Log
import com.beldavio.android_app.ui.activation.AccountConfirmEmailFragment
import app.util.AppLog
import io.reactivex.functions.Consumer

class ConfirmEmailErrorConsumer(val fragment: AccountConfirmEmailFragment) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        AppLog.log(Log.ERROR, "AccountVerifyEmailFragment", "Unable to save user to database: $error")
        AppLog.logException(error)
        fragment.setLoading(false)
    }
}
