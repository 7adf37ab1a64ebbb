/*
 * Clears the login fragment's loading state when the dialog it listens to is cancelled, whatever
 * the cause.
 */
package app.account.activation

import android.content.DialogInterface
import com.beldavio.android_app.ui.activation.AccountLoginFragment

class LoginCancelListener(val fragment: AccountLoginFragment) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        fragment.setLoading(false)
    }
}
