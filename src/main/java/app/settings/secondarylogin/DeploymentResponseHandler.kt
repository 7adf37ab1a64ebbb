/*
 * Handles the HTTP response of a deployment request on the secondary connect-code screen. A
 * successful response passes the activity to ImageLoader.finishWithResult, and any failed status
 * shows the deployment-failure snackbar.
 */
package app.settings.secondarylogin

import androidx.lifecycle.Lifecycle
import com.common.extensions.ImageLoader
import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import io.reactivex.functions.Consumer
import java.net.HttpURLConnection
import retrofit2.Response
import com.beldavio.android_app.ui.settings.accounts.SecondaryConnectCodeActivity

class DeploymentResponseHandler(private val activity: SecondaryConnectCodeActivity) : Consumer<Response<*>> {

    override fun accept(response: Response<*>) {
        if (response.isSuccessful) {
            ImageLoader.finishWithResult(this.activity)
        } else {
            // 400, 404 and 409 take their own branch, but both branches currently show the same
            // message.
            when (response.code()) {
                HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_CONFLICT -> {
                    // The snackbar is shown only while the activity is at least STARTED, so a
                    // response that arrives while the screen is stopped changes nothing visible.
                    if (this.activity.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        Snackbar.make(
                                this.activity.binding.root,
                                R.string.api_error_deployment_failure,
                                Snackbar.LENGTH_SHORT).show()
                    }
                }
                else -> {
                    if (this.activity.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        Snackbar.make(
                                this.activity.binding.root,
                                R.string.api_error_deployment_failure,
                                Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
