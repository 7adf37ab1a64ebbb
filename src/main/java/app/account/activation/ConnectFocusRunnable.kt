/*
 * Focuses the fragment's code input and forces the soft keyboard open. It does nothing when
 * binding is already null.
 */
package app.account.activation

import android.view.inputmethod.InputMethodManager
import com.beldavio.android_app.ui.activation.AccountConnectFragment

class ConnectFocusRunnable(val fragment: AccountConnectFragment, val inputMethodManager: InputMethodManager) : Runnable {
    override fun run() {
        if(fragment.binding != null) {
            fragment.binding!!.inputCode.requestFocus()
            inputMethodManager.showSoftInput(fragment.binding!!.inputCode, InputMethodManager.SHOW_FORCED)
        }
    }
}
