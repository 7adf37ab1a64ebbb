/*
 * Turns any error into a 500 response whose body is the error's toString, so the stream goes on
 * instead of failing.
 */
package app.account.activation

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

object ErrorToResponseFunction : Function<Throwable, Response<ResponseBody>> {
    override fun apply(t: Throwable): Response<ResponseBody> {
        return Response.error(500, t.toString().toResponseBody())
    }
}
