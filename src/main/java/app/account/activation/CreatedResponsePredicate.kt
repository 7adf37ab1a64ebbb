/*
 * Passes only responses with status 201. Any other code, including the 500 built by
 * ErrorToResponseFunction, is filtered out.
 */
package app.account.activation

import io.reactivex.functions.Predicate
import okhttp3.ResponseBody
import retrofit2.Response
import java.net.HttpURLConnection

object CreatedResponsePredicate : Predicate<Response<ResponseBody>> {
    override fun test(r: Response<ResponseBody>): Boolean {
        return r.code() == HttpURLConnection.HTTP_CREATED
    }
}
