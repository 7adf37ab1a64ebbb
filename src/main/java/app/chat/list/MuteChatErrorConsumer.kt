/*
 * Reports a failed mute request with a short toast; the throwable itself is not shown or logged.
 */
package app.chat.list

import android.widget.Toast
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.ChatOptionsActivity
import io.reactivex.functions.Consumer

class MuteChatErrorConsumer(val activity: ChatOptionsActivity) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Toast.makeText(activity, R.string.mute_chat_error, Toast.LENGTH_SHORT)
            .show()
    }
}
