/*
 * Focuses the holder's focus view and then implicitly requests the soft keyboard. Focus comes
 * first so the keyboard attaches to that view.
 */
package app.account.activation

import android.view.inputmethod.InputMethodManager
import com.beldavio.android_app.ui.activation.ActivationChoiceFragment

class ChoiceFocusRunnable(val holder: ActivationChoiceFragment.SoftInputHelper) : Runnable {
    override fun run() {
        holder.focusView.requestFocus()
        holder.inputMethodManager.showSoftInput(holder.focusView, InputMethodManager.SHOW_IMPLICIT)
    }
}
