/*
 * Rx error consumer for a deployment request; it logs the error at debug level and shows the
 * generic API error snackbar.
 */
package app.settings.secondarylogin

import android.util.Log
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import app.util.AppLog
import io.reactivex.functions.Consumer
import com.beldavio.android_app.ui.settings.accounts.SecondaryConnectCodeActivity

class RequestDeploymentErrorHandler(private val activity: SecondaryConnectCodeActivity) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        AppLog.log(Log.DEBUG, "AccountConnectDetailsFragment", "requestDeployment error: " + error)
        // Guarded by the STARTED state, like DeploymentResponseHandler, so a stopped screen shows
        // no snackbar.
        if (this.activity.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            Snackbar.make(
                    this.activity.binding.root,
                    R.string.api_error_generic,
                    Snackbar.LENGTH_SHORT).show()
        }
    }
}
