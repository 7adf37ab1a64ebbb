package app.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

/**
 * Hides the keyboard for the currently active window, if there is a current focused view.
 */
fun hideKeyboard(activity: Activity) {
    // With no focused view there is no window token, so nothing is hidden.
    val view = activity.currentFocus
    if (view != null) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * Calls the specific callback when the on-screen keyboard's visibility changes.
 */
fun addKeyboardVisibilityListener(activity: Activity, listener: KeyboardVisibilityListener) {
    val contentView = activity.findViewById<View>(android.R.id.content)!!
    contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

        // Zero means no layout has been measured yet, so the first pass only records the height.
        private var previousHeight = 0

        override fun onGlobalLayout() {
            val currentHeight = contentView.height
            if (previousHeight != 0) {
                // Equal heights fire nothing; any other height change is reported, whatever caused
                // it.
                if (previousHeight > currentHeight) {
                    // Content shrank, so the keyboard is shown
                    listener.onKeyboardVisibilityChanged(true)
                } else if (previousHeight < currentHeight) {
                    // Content grew, so the keyboard is hidden
                    listener.onKeyboardVisibilityChanged(false)
                }
            }
            // Updated on every pass so each change is compared with the last measured height.
            previousHeight = currentHeight
        }
    })
}
}
