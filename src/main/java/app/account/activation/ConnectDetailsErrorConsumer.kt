/*
 * Handles a failed deployment request from the connect-details screen. It logs at debug level and
 * shows a short generic API-error snackbar.
 */
package app.account.activation

import android.util.Log
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.activation.AccountConnectDetailsFragment
import app.util.AppLog
import io.reactivex.functions.Consumer

class ConnectDetailsErrorConsumer(val fragment: AccountConnectDetailsFragment) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        AppLog.log(Log.DEBUG, "AccountConnectDetailsFragment", "requestDeployment error: $error")
        // Shown only from STARTED on, where binding!! relies on the view existing; otherwise the
        // error is only logged.
        if(fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
            com.google.android.material.snackbar.Snackbar.make(fragment.binding!!.root, R.string.api_error_generic, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show()
        }
    }
}
