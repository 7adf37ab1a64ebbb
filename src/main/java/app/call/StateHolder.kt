/*
 * Holds a mutable CallState that starts at NEW and is exposed as a plain field.
 */
package app.call

class StateHolder {

    @JvmField var state = CallState.NEW

    fun setState(state: CallState) { this.state = state }
}
