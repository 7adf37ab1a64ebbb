package app.chat.adapter

import app.api.dto.ApiResult
import io.reactivex.functions.Function

/**
 * Ignores the result and always returns the string given at construction.
 */
internal class ConstantMapper<T, R>(private val value: String) :
    Function<ApiResult, String> {
    override fun apply(response: ApiResult): String {
        return value
    }
}
