package app.calls.data

import androidx.lifecycle.Observer

class SuccessObserver<T>(private val task: SaveDataTask) : Observer<T> {

    override fun onChanged(data: T) {
        // Each observed value is republished as SUCCESS with no message.
        setResultIfChanged(task.dependencies, ApiResponse<T>(Status.SUCCESS, data, null))
    }
}
