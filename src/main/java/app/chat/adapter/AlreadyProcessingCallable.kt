/*
 * A Callable that returns, rather than throws, a new IllegalStateException reporting that
 * processing is already under way.
 */
package app.chat.adapter

import java.util.concurrent.Callable

internal object AlreadyProcessingCallable :
    Callable<Throwable> {
    @Throws(Exception::class)
    override fun call(): Throwable {
        return IllegalStateException("Already processing")
    }
}
