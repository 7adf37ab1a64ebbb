/*
 * Acts on the Retrofit response from an account reset by clearing the stored pairing flags, user
 * uuid and account id, or by rejecting the response with an IOException.
 */
package app.activation.flow

import androidx.core.content.edit
import io.reactivex.functions.Consumer
import retrofit2.Response
import java.io.IOException

class ResetAccountConsumer<T>(
    private val dependencies: PairingDependencies
) : Consumer<T> {

    override fun accept(value: T) {
        val response = value as Response<*>

        /*
         * on success or 404, clear the local pairing state
         */
        if (response.isSuccessful || response.code() == 404) {
            dependencies.preferences.apply {
                setBooleanPref("app_pending_approval", false)
                userUuid = null
                // The account id is written as 0 through the raw SharedPreferences rather than
                // being removed.
                prefs.edit { putInt("yay_account_id", 0) }
                setBooleanPref("app_verified", false)
            }
        } else { // any other code is an error
            // An exception thrown inside an Rx Consumer reaches the subscriber's error path, so
            // for example a 500 fails the reset.
            throw IOException("Unexpected server code: ${response.code()}")
        }
    }
}
