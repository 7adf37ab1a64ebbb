package app.util

/**
 * A callback that receives events about the keyboard's visibility on-screen.
 */
interface KeyboardVisibilityListener {

    /**
     * This method is called when the keyboard becomes hidden or visible on screen.
     *
     * @param isKeyboardShown (<tt>true</tt>) if the keyboard is shown.
     */
    fun onKeyboardVisibilityChanged(isKeyboardShown: Boolean)
}
