/*
 * Restores the chat thread's input row when the emoji popup closes. It logs the event, shows the
 * message input's controls again, clears activePopup, and hides the soft keyboard only if some
 * view holds focus.
 */
package app.chat.adapter2

import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import app.util.AppLog
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity

class ChatThreadEmojiPopupDismissListener(activity: ChatThreadActivity) : OnEmojiPopupDismissListener {
    private val activity = activity

    override fun onEmojiPopupDismiss() {
        AppLog.log(Log.DEBUG, "ChatThreadActivity", "onEmojiPopupDismiss()")

        // Immediately show inputs
        activity.binding.messageInput.showInputs()

        // Read here so its window token can be handed to the input method manager below.
        val currentFocus = activity.currentFocus

        // End popup state
        activity.activePopup = null

        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (currentFocus != null) {
            // Hide the soft keyboard
            val inputMgr = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMgr.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }
}
