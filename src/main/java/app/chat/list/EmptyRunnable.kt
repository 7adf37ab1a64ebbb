package app.chat.list

import s.a.x.a_2

/**
 * Completion action that does nothing, for callers that must pass one.
 */
object EmptyRunnable : a_2 {

    override fun run() {
    }
}
