/*
 * Shared button handler that cancels the dialog, which also fires any cancel listener set on it.
 */
package app.settings.secondarylogin

import android.content.DialogInterface

internal object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
