/*
 * Reports a failed device link: it logs at debug level and, if the fragment is started, shows a
 * short toast.
 */
package app.account.activation

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.activation.ActivationChoiceFragment
import app.util.AppLog
import io.reactivex.functions.Consumer
import retrofit2.HttpException

class LinkDeviceErrorConsumer(val fragment: ActivationChoiceFragment) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        AppLog.log(Log.DEBUG, "ActivationChoiceFragment", "tryLinkWithPairCode(): error=$e")
        if(fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
            // HttpException means the server answered with a non-2xx status, shown as a
            // bad-barcode message. Any other error, such as a network failure, gets the general
            // link error.
            if(e is HttpException) {
                Toast.makeText(fragment.requireContext(), R.string.link_device_error_bad_barcode, Toast.LENGTH_SHORT).show()
            }
            else {
                Toast.makeText(fragment.requireContext(), R.string.link_device_error, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
