/*
 * When the emoji popup appears, notifies the activity through onEmojiShown, logs the event, and
 * hides the message input's controls. The dismiss listener later shows them again.
 */
package app.chat.adapter2

import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener

import android.util.Log
import app.util.AppLog
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity

class ChatViewEmojiShowListener (private val activity: ChatViewActivity) : OnEmojiPopupShownListener {

    override fun onEmojiPopupShown() {

        activity.onEmojiShown()
        AppLog.log(Log.DEBUG, "ChatViewActivity", "onEmojiPopupShown()")
        activity.binding.messageInput.hideInputs()
    }
}
