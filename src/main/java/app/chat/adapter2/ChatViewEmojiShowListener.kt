package app.chat.adapter2

import android.util.Log
import app.util.AppLog
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity

class ChatViewEmojiShowListener (private val activity: ChatViewActivity) : e.f.a.z.e_2 {

    /**
     * The activity is notified first, then the input's own controls are hidden while the popup
     * shows.
     */
    override fun a() {

        activity.onEmojiShown()
        AppLog.log(Log.DEBUG, "ChatViewActivity", "onEmojiPopupShown()")
        activity.binding.messageInput.hideInputs()
    }
}
