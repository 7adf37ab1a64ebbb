package app.chat.list

import android.widget.Toast
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.MainActivity
import com.beldavio.android_app.ui.chat.ChatOptionsActivity
import io.reactivex.functions.Action

/**
 * After a group was deleted: a short confirmation, then back to the main screen.
 */
class DeleteChatSuccessAction(val activity: ChatOptionsActivity) : Action {
    override fun run() {
        Toast.makeText(activity, R.string.delete_chat_success, Toast.LENGTH_SHORT)
            .show()
        activity.startActivity(MainActivity.createIntent(activity, false, null))
    }
}
