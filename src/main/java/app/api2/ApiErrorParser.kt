/*
 * Reads a failed Retrofit response's JSON error body into a StringResult, using the shared Gson
 * instance.
 */
package app.api2

import app.api.dto.ApiResponse
import app.api.dto.StringResult
import app.util.ExtraUtils
import com.google.gson.Gson
import retrofit2.Response

object ApiErrorParser {
    fun parseErrorBody(response: Response<out ApiResponse<*>?>): StringResult? {
        val gson: Gson = ExtraUtils.gson
        // A successful response, or a failure with no error body, yields null instead of a parsed
        // result.
        return if (!response.isSuccessful && response.errorBody() != null) {
            gson.fromJson(response.errorBody()!!.charStream(), StringResult::class.java)
        } else {
            null
        }
    }
}
