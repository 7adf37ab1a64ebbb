/*
 * Handles errors from starting a chat: an HTTP 403 shows a short snackbar about the missing
 * add-friend permission on the activity's root view, and any other error is only logged at debug
 * level.
 */
package app.chat.adapter

import android.util.Log
import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.create.NewChatActivity
import retrofit2.HttpException
import app.util.AppLog
import io.reactivex.functions.Consumer

class ChatErrorConsumer(private val activity: NewChatActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (error is HttpException && error.code() == 403) {
            Snackbar.make(
                activity.binding.root,
                R.string.missing_permission_add_friend,
                Snackbar.LENGTH_SHORT
            ).show()
        } else {
            AppLog.log(Log.DEBUG, "NewChatActivity", "startChat(): $error")
        }
    }
}
