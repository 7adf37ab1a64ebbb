/*
 * Shows a short toast when deleting the chat fails; the throwable itself is not shown or logged.
 */
package app.chat.list

import android.widget.Toast
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.ChatOptionsActivity
import io.reactivex.functions.Consumer

class DeleteChatErrorConsumer(val activity: ChatOptionsActivity) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Toast.makeText(activity, R.string.delete_chat_error, Toast.LENGTH_SHORT)
            .show()
    }
}
