package app.chat.list

import android.widget.Toast
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.ChatOptionsActivity
import s.a.x.e_2

/**
 * Any delete failure shows the same short toast; the throwable's details are not shown.
 */
class DeleteChatErrorConsumer(val activity: ChatOptionsActivity) :
    e_2<Throwable> {
    override fun d(throwable: Throwable) {
        Toast.makeText(activity, R.string.delete_chat_error, Toast.LENGTH_SHORT)
            .show()
    }
}
