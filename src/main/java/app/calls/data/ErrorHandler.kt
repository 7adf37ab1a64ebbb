/*
 * On a fetch error, detaches the data source, reports the failure, and then reattaches the source
 * with an ErrorObserver. Each later value is then published as an ERROR resource.
 */
package app.calls.data

import androidx.lifecycle.LiveData
import io.reactivex.functions.Consumer

internal class ErrorHandler<T>(
    val dependencies: NetworkBoundResource<*, *>,
    private val data: LiveData<Any?>
) : Consumer<T> {

    override fun accept(value: T) {
        val error = value as Throwable
        dependencies.result2.removeSource(data)
        dependencies.onFetchFailed(error)
        dependencies.result2.addSource(data, ErrorObserver<Any?>(this, error))
    }
}
