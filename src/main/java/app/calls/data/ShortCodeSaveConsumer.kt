/*
 * Handles a short-code API response. On success it reads the cached LiveData value, detaches that
 * source from the result, and runs a SaveDataTask with the new result and the cached value; any
 * other response becomes an IOException.
 */
package app.calls.data

import androidx.lifecycle.LiveData
import app.api.dto.ApiResponse
import io.reactivex.functions.Consumer
import java.io.IOException

internal class ShortCodeSaveConsumer<T>(
    private val dependencies: NetworkBoundResource<Any?, Any?>,
    private val data: LiveData<Any?>
) : Consumer<T> {

    override fun accept(value: T) {
        val shortCodeResponse = value as ApiResponse<*>
        if (shortCodeResponse.isSuccess) {
            val cachedData = data.value
            dependencies.result2.removeSource(data)
            SaveDataTask(
                resource = dependencies,
                data = shortCodeResponse.result,
                cached = cachedData
            ).execute()
        } else {
            // The message and code are joined with no separator, so "Not found" and 404 give "Not
            // found404".
            throw IOException("${shortCodeResponse.statusMessage}${shortCodeResponse.statusCode}")
        }
    }
}
