/*
 * Button click handler that cancels its dialog regardless of which button was pressed.
 */
package app.chat.adapter2

import android.content.DialogInterface

internal object DismissDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
