/*
 * Forwards the message input's typing events to the view model. Start and clear both send the
 * typing signal through sendTyping2, and stop sends sendStoppedTyping2.
 */
package app.chat.adapter2

import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity
import com.beldavio.android_app.widgets.ChatMessageInput

class ChatThreadInputListener(private val activity: ChatThreadActivity) :
    ChatMessageInput.TypingListener {
    override fun onTypingCleared() {
        activity.viewModel.sendTyping2()
    }

    override fun onTypingStarted() {
        activity.viewModel.sendTyping2()
    }

    override fun onTypingStopped() {
        activity.viewModel.sendStoppedTyping2()
    }
}
