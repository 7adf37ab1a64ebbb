/*
 * Error callback for message deletion that ignores the value it receives and shows a short
 * snackbar with the delete-failed text over the ChatThreadActivity's root view.
 */
package app.chat.adapter2

import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity
import io.reactivex.functions.Consumer

internal class ChatThreadDeleteFailedConsumer<T>(private val activity: ChatThreadActivity) : Consumer<T> {
    override fun accept(t: T) {
        Snackbar.make(activity.binding.root, R.string.delete_message_failed, Snackbar.LENGTH_SHORT).show()
    }
}
