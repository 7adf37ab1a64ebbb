/*
 * Cancels the dialog for any button, which also runs its cancel listener.
 */
package app.settings.dialog

import android.content.DialogInterface

object CancelClickListener : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, i: Int) {
		dialog.cancel()
	}
}
