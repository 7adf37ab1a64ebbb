package app.account.activation

import android.util.Log
import android.widget.Toast
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.activation.AccountPendingActivationFragment
import app.util.AppLog
import io.reactivex.functions.Consumer

class CancelActivationErrorConsumer(val fragment: AccountPendingActivationFragment) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        AppLog.log(Log.WARN, "AccountPendingActivationFragment", "Setup cancel error: $e")
        // A failed cancel is only logged. The toast is skipped when the fragment has no activity or is not added.
        if(fragment.activity != null && fragment.isAdded) {
            Toast.makeText(fragment.requireContext(), R.string.cancel_activation_error, Toast.LENGTH_SHORT).show()
        }
    }
}
