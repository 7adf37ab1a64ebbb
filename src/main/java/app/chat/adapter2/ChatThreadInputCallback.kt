/*
 * When the emoji popup appears, hides the soft keyboard and then the message input's controls,
 * which the popup's dismiss listener shows again.
 */
package app.chat.adapter2

import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity

class ChatThreadInputCallback(activity: ChatThreadActivity) : OnEmojiPopupShownListener {
    private val activity = activity

    override fun onEmojiPopupShown() {
        activity.hideKeyboard()
        activity.binding.messageInput.hideInputs()
    }
}
