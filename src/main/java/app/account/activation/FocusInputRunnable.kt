/*
 * Focuses the given view, then asks the input method manager to show the keyboard implicitly for
 * that same view.
 */
package app.account.activation

import android.view.View
import android.view.inputmethod.InputMethodManager

class FocusInputRunnable(val view: View,
                         val inputMethodManager: InputMethodManager
) : Runnable {

    override fun run() {
        view.requestFocus()
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
