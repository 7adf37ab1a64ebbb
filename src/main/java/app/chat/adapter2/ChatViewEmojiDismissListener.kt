/*
 * When the emoji popup closes, restores the message input's controls, clears the activity's dialog
 * field, and hides the soft keyboard. The focused view is captured first and its window token is
 * used to hide the keyboard. With nothing focused, the keyboard is left as it is.
 */
package app.chat.adapter2

import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener

import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import app.util.AppLog
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity

class ChatViewEmojiDismissListener (private val activity: ChatViewActivity) : OnEmojiPopupDismissListener {

    override fun onEmojiPopupDismiss() {

        AppLog.log(Log.DEBUG, "ChatViewActivity", "onEmojiPopupDismiss()")
        activity.binding.messageInput.showInputs();

        val view = activity.getCurrentFocus()

        // Clear dialog reference
        activity.dialog = null

        if(view != null) {
            val mgr = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // A flags value of 0 hides the keyboard whether it was opened implicitly or
            // explicitly.
            mgr.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
