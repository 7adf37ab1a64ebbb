/*
 * Publishes each value as a SUCCESS Resource on the task's resource through setResultIfChanged.
 */
package app.calls.data

import androidx.lifecycle.Observer

class SuccessObserver<T>(private val task: SaveDataTask<*, T>) : Observer<T> {

    override fun onChanged(data: T) {
        task.resource.setResultIfChanged(Resource(Status2.SUCCESS, data))
    }
}
