package app.contacts

import android.util.Log
import android.widget.Toast
import app.util.AppLog
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.contacts.ContactViewActivity
import retrofit2.HttpException
import io.reactivex.functions.Consumer

class ChatStartErrorConsumer internal constructor(
    private val activity: ContactViewActivity
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // An HttpException whose code() is 403 gets a toast; every other error, including other
        // HttpExceptions, is only logged.
        if (error is HttpException && error.code() == 403) {
            // missing permission to add the contact as friend
            Toast.makeText(activity, R.string.missing_permission_add_friend, Toast.LENGTH_SHORT).show()
        } else {
            AppLog.log(Log.DEBUG, TAG, "startChat(): $error")
        }
    }

    companion object {
        /**
         * Logs under the activity's tag rather than this class name.
         */
        private const val TAG = "ContactViewActivity"
    }
}
