/*
 * Cancels the dialog on any button press; the button index is not used.
 */
package app.chat.list

import android.content.DialogInterface

object CloseDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(
        dialogInterface: DialogInterface,
        i: Int
    ) {
        dialogInterface.cancel()
    }
}
