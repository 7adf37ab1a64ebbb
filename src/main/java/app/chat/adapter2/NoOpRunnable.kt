/*
 * Stateless Action for callbacks where completion needs no handling.
 */
package app.chat.adapter2

import io.reactivex.functions.Action

object NoOpRunnable : Action {

    override fun run() {
        // Do nothing
    }
}
