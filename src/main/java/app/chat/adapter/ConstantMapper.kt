/*
 * An RxJava Function that ignores the ApiResponse it receives and always yields the string given
 * to its constructor.
 */
package app.chat.adapter

import app.api.dto.ApiResponse
import io.reactivex.functions.Function

internal class ConstantMapper<T, R>(private val value: String) :
    Function<ApiResponse<*>, String> {
    override fun apply(response: ApiResponse<*>): String {
        return value
    }
}
