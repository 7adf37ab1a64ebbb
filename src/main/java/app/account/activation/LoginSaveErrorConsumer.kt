/*
 * Handles a failure to save the logged-in user. It logs at error level, reports the exception,
 * clears loading and, once the fragment is started, shows a long snackbar.
 */
package app.account.activation

import android.util.Log
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.activation.AccountLoginFragment
import app.util.AppLog
import io.reactivex.functions.Consumer

class LoginSaveErrorConsumer(val fragment: AccountLoginFragment) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        AppLog.log(Log.ERROR, "AccountLoginFragment", "Unable to save user to database: $error")
        AppLog.logException(error)
        fragment.setLoading(false)
        if(fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
            // The register-error string gets the please-try-again text as its argument rather than
            // the error message, unlike AccountLoginErrorConsumer.
            com.google.android.material.snackbar.Snackbar.make(fragment.binding!!.root, fragment.getString(R.string.yaypi_error_register, fragment.getString(R.string.please_try_again)), com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show()
        }
    }
}
