/*
 * Publishes each value from the reattached source as an ERROR Resource that carries the stored
 * error's message.
 */
package app.calls.data

import androidx.lifecycle.Observer

internal class ErrorObserver<T>(
    private val handler: ErrorHandler<*>,
    private val error: Throwable
) : Observer<T> {

    override fun onChanged(data: T) {
        (handler.dependencies as NetworkBoundResource<*, T>).setResultIfChanged(Resource(Status2.ERROR, data, error.message, null))
    }
}
