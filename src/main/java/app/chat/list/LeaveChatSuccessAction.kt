/*
 * Completion handler for leaving a chat. It shows a short success toast and then starts
 * MainActivity with the intent from createIntent(activity, false, null); it does not finish the
 * current activity.
 */
package app.chat.list

import android.widget.Toast
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.MainActivity
import com.beldavio.android_app.ui.chat.ChatOptionsActivity
import io.reactivex.functions.Action

class LeaveChatSuccessAction(val activity: ChatOptionsActivity) : Action {

    override fun run() {
        Toast.makeText(activity, R.string.leave_chat_success, Toast.LENGTH_SHORT)
            .show()
        activity.startActivity(MainActivity.createIntent(activity, false, null))
    }
}
