/*
 * Stateless click handler that cancels whichever dialog invoked it, for any button.
 */
package app.chat.adapter2

import android.content.DialogInterface

object DialogCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
