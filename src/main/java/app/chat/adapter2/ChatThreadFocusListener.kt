/*
 * Acts only when the activity's message input gains focus. Along with closing the popup, it calls
 * smoothScrollBy(0, 0) on the messages list. Focus loss and other views are ignored.
 */
package app.chat.adapter2

import android.view.View
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity

/**
 * Closes the emoji popup when the message input gains focus.
 */
class ChatThreadFocusListener (private val activity: ChatThreadActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {

        if(v == activity.binding.messageInput && hasFocus) {

            // emojiPopup must already be set before focus arrives, because it is read with !!.
            if(activity.emojiPopup!!.isShowing) {
                activity.emojiPopup!!.dismiss()
            }
            activity.binding.messagesList.smoothScrollBy(0, 0)
        }
    }
}
