/*
 * Publishes each source value as a LOADING Resource through the resource's setResultIfChanged.
 */
package app.calls.data

import androidx.lifecycle.Observer

class LoadingObserver<T>(
    private val source: NetworkBoundResource<*, T>
) : Observer<T> {

    override fun onChanged(data: T) {
        source.setResultIfChanged(Resource(Status2.LOADING, data))
    }
}
