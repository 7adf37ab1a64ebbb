/*
 * Handles a login failure by logging it at debug level and clearing the loading state. Only while
 * the activity is at least STARTED does it show a long toast whose registration error text is
 * filled with the throwable's message.
 */
package app.settings.secondarylogin

import android.util.Log
import android.widget.Toast
import app.util.AppLog
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.settings.accounts.SecondaryLoginActivity
import androidx.lifecycle.Lifecycle
import io.reactivex.functions.Consumer

internal class LoginErrorHandler<T>(private val activity: SecondaryLoginActivity) :
    Consumer<T> {
    override fun accept(throwable: T) {
        AppLog.log(
            Log.DEBUG, "SecondaryLoginActivity",
            "registerUser(): Login error - $throwable"
        )
        activity.setLoading(false)
        if (activity.lifecycle.currentState >= Lifecycle.State.STARTED) {
            Toast.makeText(
                activity,
                activity.getString(R.string.yaypi_error_register, (throwable as Throwable?)!!.message),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
