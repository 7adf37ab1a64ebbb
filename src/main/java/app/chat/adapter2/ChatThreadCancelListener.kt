/*
 * When a dialog is cancelled, calls resetVoiceNoteState on the ChatThreadActivity passed in at
 * construction.
 */
package app.chat.adapter2

import android.content.DialogInterface
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity

internal class ChatThreadCancelListener(private val activity: ChatThreadActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        activity.resetVoiceNoteState()
    }
}
