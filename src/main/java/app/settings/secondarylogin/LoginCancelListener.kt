/*
 * Clears the activity's loading state whenever the dialog it is set on is cancelled, including
 * through cancel() calls.
 */
package app.settings.secondarylogin

import android.content.DialogInterface
import com.beldavio.android_app.ui.settings.accounts.SecondaryLoginActivity

internal class LoginCancelListener(private val activity: SecondaryLoginActivity) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        activity.setLoading(false)
    }
}
