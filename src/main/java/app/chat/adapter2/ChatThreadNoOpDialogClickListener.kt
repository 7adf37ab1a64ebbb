/*
 * Empty button handler. The alert dialog still dismisses itself after the click.
 */
package app.chat.adapter2

import android.content.DialogInterface

internal object ChatThreadNoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
