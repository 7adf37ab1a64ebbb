/*
 * Reacts to a failed user activation by logging the error, recording the exception and clearing
 * the loading state. If the screen is visible, it also shows a long snackbar with the registration
 * error text.
 */
package app.settings.secondarylogin

import android.util.Log
import app.util.AppLog
import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.settings.accounts.SecondaryLoginActivity
import androidx.lifecycle.Lifecycle
import io.reactivex.functions.Consumer

internal class ActivateUserErrorHandler<T>(private val activity: SecondaryLoginActivity) :
    Consumer<T> {
    override fun accept(throwable: T) {
        AppLog.log(Log.ERROR, "SecondaryLoginActivity", "Failed to activate user: $throwable")
        // T must be a Throwable, or this cast throws.
        AppLog.logException(throwable as Throwable)
        activity.setLoading(false)
        // Lifecycle states are ordered, so this holds only in STARTED or RESUMED. A stopped
        // activity gets no snackbar, but its loading state is still cleared above.
        if (activity.lifecycle.currentState >= Lifecycle.State.STARTED) {
            val bindingInner = activity.binding
            val snackbar = Snackbar.make(
                bindingInner.root,
                activity.getString(
                    R.string.yaypi_error_register,
                    activity.getString(R.string.please_try_again)
                ), Snackbar.LENGTH_LONG
            )
            snackbar.show()
        }
    }
}
