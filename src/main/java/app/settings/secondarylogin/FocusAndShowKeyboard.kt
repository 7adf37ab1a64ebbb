/*
 * Runnable that focuses the view and then requests the soft keyboard for it; both arguments must
 * be non-null when it runs.
 */
package app.settings.secondarylogin

import android.view.View
import android.view.inputmethod.InputMethodManager

internal class FocusAndShowKeyboard(
    private val view: View?, private val inputMethodManager: InputMethodManager?
) : Runnable {
    override fun run() {
        view!!.requestFocus()
        inputMethodManager!!.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
