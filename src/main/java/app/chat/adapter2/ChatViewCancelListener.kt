/*
 * When a dialog is cancelled, calls resetVoiceNoteState on the ChatViewActivity passed in at
 * construction.
 */
package app.chat.adapter2

import android.content.DialogInterface
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity

internal class ChatViewCancelListener(private val activity: ChatViewActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        activity.resetVoiceNoteState()
    }
}
