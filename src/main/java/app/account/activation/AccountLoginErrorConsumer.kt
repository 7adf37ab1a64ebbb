/*
 * Handles a failed login request by clearing the fragment's loading state, then showing a long
 * snackbar that puts the error's message into the register-error string.
 */
package app.account.activation

import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.activation.AccountLoginFragment
import androidx.lifecycle.Lifecycle
import io.reactivex.functions.Consumer

class AccountLoginErrorConsumer(val fragment: AccountLoginFragment) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        fragment.setLoading(false)
        // The snackbar appears only from STARTED on, so binding!! relies on the view existing
        // then; a late error only clears loading.
        if(fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
            com.google.android.material.snackbar.Snackbar.make(fragment.binding!!.root, fragment.getString(R.string.yaypi_error_register, error.message), com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show()
        }
    }
}
