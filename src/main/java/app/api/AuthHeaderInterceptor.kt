/*
 * Runs on each OkHttp request and reads the secret, device token and user UUID from preferences at
 * that moment, so stored changes apply from the next request on.
 */
package app.api

import app.prefs.YayPreferences
import app.util.AppLog
import com.beldavio.android_app.R
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the API secret, platform and version headers, plus the device token and user UUID when they are available.
 */
class AuthHeaderInterceptor(private val preferences: YayPreferences) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        with(chain.request()) {
            // header() replaces any value of the same name, so these four headers always carry the
            // values set here.
            val builder = newBuilder().apply {
                header("X-Auth-Token", preferences.getString(R.string.api_secret))
                header("X-Platform", "Android")
                header("X-Version", "28")
                header("X-App-Version", "4.1.1")
            }
            preferences.accountToken?.let {
                builder.header("X-Device-Token", it)
            }
            // A UUID the caller already put on the request is kept and only logged; the stored
            // UUID is added only when the request lacks one.
            if (headers["X-User-Uuid"] == null) {
                preferences.userUuid?.let {
                    AppLog.log(3, "Yaypi", "$url: userUuid=$it")
                    builder.header("X-User-Uuid", it)
                }
            } else {
                AppLog.log(3, "Yaypi", "$url: userUuid=${headers["X-User-Uuid"]}")
            }
            chain.proceed(builder.build())
        }
}
