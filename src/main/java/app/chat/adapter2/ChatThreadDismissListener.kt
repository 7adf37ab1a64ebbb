/*
 * On dialog dismiss, sets the activity's activePopup to null so no popup stays recorded as open.
 */
package app.chat.adapter2

import android.content.DialogInterface
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity

internal class ChatThreadDismissListener(private val activity: ChatThreadActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        activity.activePopup = null
    }
}
