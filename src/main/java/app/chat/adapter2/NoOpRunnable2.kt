/*
 * RxJava Action that does nothing, used where completion needs no handling.
 */
package app.chat.adapter2

import io.reactivex.functions.Action

object NoOpRunnable2 : Action {
    override fun run() {
    }
}
