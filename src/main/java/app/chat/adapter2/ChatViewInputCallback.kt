/*
 * Forwards typing events from the message input to the view model. Started and cleared both send
 * the same typing signal, and stopped sends the stopped-typing signal.
 */
package app.chat.adapter2

import com.beldavio.android_app.ui.chat.messages.ChatViewActivity
import com.beldavio.android_app.widgets.ChatMessageInput

class ChatViewInputCallback(private val activity: ChatViewActivity) : ChatMessageInput.TypingListener {
    override fun onTypingCleared() {
        activity.requireViewModel().sendTyping2()
    }

    override fun onTypingStarted() {
        activity.requireViewModel().sendTyping2()
    }

    override fun onTypingStopped() {
        activity.requireViewModel().sendStoppedTyping2()
    }
}
