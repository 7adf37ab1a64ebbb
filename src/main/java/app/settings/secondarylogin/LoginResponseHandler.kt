/*
 * Completes login from a successful response: the value is cast to ApiResponse<AccountInfo>, its
 * result is built into a User, and the activity finishes the login with that user.
 */
package app.settings.secondarylogin

import app.api.dto.AccountInfo
import app.api.dto.ApiResponse
import com.beldavio.android_app.ui.settings.accounts.SecondaryLoginActivity
import io.reactivex.functions.Consumer

internal class LoginResponseHandler<T>(private val activity: SecondaryLoginActivity) :
    Consumer<T> {
    override fun accept(apiResponse: T) {
        val responseObj = apiResponse as ApiResponse<AccountInfo>
        val user = responseObj.result.buildUser()
        activity.finishLogin(user)
    }
}
