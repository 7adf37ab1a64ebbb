/*
 * Handles the Retrofit response to an account creation request made from AccountCreateFragment. On
 * success it stores the new account id in the fragment's shared preferences and navigates to the
 * email verification step. On failure it clears the fragment's loading state and shows a toast,
 * which uses the parsed error body when there is one and a generic message otherwise.
 */
package app.account.activation

import android.util.Log
import android.widget.Toast
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import app.api.dto.AccountInfo
import app.api.dto.ApiResponse
import app.api.dto.StringResult
import app.util.AppLog
import app.util.ExtraUtils
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.activation.AccountCreateFragment
import io.reactivex.functions.Consumer
import retrofit2.Response

class AccountCreateConsumer<T>(
    val fragment: AccountCreateFragment
) : Consumer<T> {
    override fun accept(
        t: T
    ) {
        // The emitted item is cast to a Retrofit Response, so any other type throws
        // ClassCastException.
        val tpResponse = t as Response<*>
        // A successful response whose body, result or account id is null throws
        // IllegalStateException before anything is saved or navigated.
        if (tpResponse.isSuccessful) {
            // Response succeeded, next step is to check that email for verification
            val accountInfo = (tpResponse.body() as ApiResponse<*>?)?.result as AccountInfo?
            val newAccountId = accountInfo?.accountId
                ?: throw IllegalStateException("Success response with no account id")
            fragment.prefs.sharedPreferences.edit {
                putInt("yay_account_id", newAccountId)
            }
            AppLog.log(Log.DEBUG, "AccountCreateFragment", "navigate(R.id.accountVerifyEmailAction)")
            NavHostFragment.findNavController(fragment).navigate(
                R.id.accountVerifyEmailAction,
                null,
            )
        } else {
            fragment.setLoading(false)
            // Parse the error body, if any
            var mBody: StringResult? = null
            if (!tpResponse.isSuccessful) {
                val errorBody = tpResponse.errorBody()
                if (errorBody != null) {
                    // The error body is read as JSON into StringResult, and its result text fills
                    // the create-account error message.
                    mBody = ExtraUtils.gson.fromJson(errorBody.charStream(), StringResult::class.java)
                }
            }

            // Toasts are shown only while the fragment is at least STARTED, so a stopped or
            // detached fragment raises none and requireContext is not reached.
            if (fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
                if (mBody != null) {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(
                            R.string.yaypi_error_create_account,
                            mBody.result,
                        ),
                        Toast.LENGTH_LONG,
                    ).show()
                } else {
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.api_error_generic), Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
