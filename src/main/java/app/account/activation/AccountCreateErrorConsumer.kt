/*
 * Handles an error emitted by the account creation request. It clears the fragment's loading state
 * and, if the fragment is at least STARTED, shows the generic API error toast without inspecting
 * the error itself.
 */
package app.account.activation

import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.activation.AccountCreateFragment
import io.reactivex.functions.Consumer

class AccountCreateErrorConsumer<T>(
    val fragment: AccountCreateFragment
) : Consumer<T> {

    override fun accept(t: T) {
        fragment.setLoading(false)
        if (fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.api_error_generic),
                Toast.LENGTH_LONG
            )
                .show()
        }
    }
}
