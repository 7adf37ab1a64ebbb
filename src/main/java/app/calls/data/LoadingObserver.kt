package app.calls.data

import androidx.lifecycle.Observer

class LoadingObserver<T>(
    private val source: NetworkBoundResource<*>
) : Observer<T> {

    /**
     * Wraps each observed value as a LOADING response with no message.
     */
    override fun onChanged(data: T) {
        setResultIfChanged(source, ApiResponse<T>(Status.LOADING, data, null))
    }
}
