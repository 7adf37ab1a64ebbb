/*
 * When the dialog is dismissed, sets the activity's dialog field back to null, so it never keeps a
 * closed dialog.
 */
package app.chat.adapter2

import android.content.DialogInterface
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity

class ChatViewDismissListener (private val activity: ChatViewActivity) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {

        activity.dialog = null
    }
}
