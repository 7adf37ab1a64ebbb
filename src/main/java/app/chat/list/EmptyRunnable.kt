/*
 * Rx Action that does nothing, for callers that need a completion callback with no effect.
 */
package app.chat.list

import io.reactivex.functions.Action

object EmptyRunnable : Action {

    override fun run() {
    }
}
