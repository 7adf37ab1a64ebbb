/*
 * Edit-button listener for the number confirmation dialog; it only cancels the dialog.
 */
package com.beldavio.android_app.ui.activation

import android.content.DialogInterface

/**
 * 電話番号確認ダイアログの編集ボタンのリスナーです。
 */
object CancelClickListener : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
