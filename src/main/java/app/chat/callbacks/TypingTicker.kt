/*
 * A Runnable that reports onTypingCleared to a ChatMessageInput's listener once every
 * typingDelayMillis.
 */
package app.chat.callbacks

import com.beldavio.android_app.widgets.ChatMessageInput

class TypingTicker(chatInput: ChatMessageInput) : Runnable {
    val chatInput: ChatMessageInput

    init {
        this.chatInput = chatInput
    }

    // Keeps notifying the listener while typing and reschedules itself.
    override fun run() {
        // When typing is false, the ticker is not reposted, so the loop stops on its own.
        if (chatInput.typing) {
            chatInput.typingListener?.onTypingCleared()
            chatInput.postDelayed(this, chatInput.typingDelayMillis.toLong())
        }
    }
}
