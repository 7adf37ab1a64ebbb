/*
 * Stateless shared button handler that cancels the dialog, whichever button was pressed.
 */
package app.account.activation

import android.content.DialogInterface

object ChoiceCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
