/*
 * A Runnable that ends a typing session on a ChatMessageInput and tells its listener.
 */
package app.chat.callbacks

import com.beldavio.android_app.widgets.ChatMessageInput

class TypingStopper(chatInput: ChatMessageInput) : Runnable {
    val chatInput: ChatMessageInput

    init {
        this.chatInput = chatInput
    }

    override fun run() {
        chatInput.removeCallbacks(chatInput.typingTimeoutRunnable)
        // Because typing is cleared here, running this again before typing restarts does not call
        // onTypingStopped a second time.
        if (chatInput.typing) {
            chatInput.typing = false
            chatInput.typingListener?.onTypingStopped()
        }
    }
}
