/*
 * Rx completion action that passes the secondary-login activity to ImageLoader.finishWithResult,
 * the same call DeploymentResponseHandler makes on success.
 */
package app.settings.secondarylogin

import com.common.extensions.ImageLoader
import io.reactivex.functions.Action
import com.beldavio.android_app.ui.settings.accounts.SecondaryLoginActivity

class SecondaryLoginRunnable(private val activity: SecondaryLoginActivity) : Action {

    override fun run() {
        ImageLoader.finishWithResult(this.activity)
    }
}
