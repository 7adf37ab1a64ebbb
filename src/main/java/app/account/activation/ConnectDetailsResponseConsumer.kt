/*
 * Routes the HTTP result of the connect-details request. A 201 carrying user details saves the
 * built User and opens the pending-activation screen. Any other success code stores a
 * pending-approval flag and opens that screen too. Every failure code shows the same short
 * deployment-failure snackbar once the fragment is started.
 */
package app.account.activation

import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.activation.AccountConnectDetailsFragment
import app.api.dto.ApiResponse
import app.api.dto.AccountInfo
import app.calls.data.User
import io.reactivex.functions.Consumer
import retrofit2.Response
import java.net.HttpURLConnection

class ConnectDetailsResponseConsumer(val fragment: AccountConnectDetailsFragment) : Consumer<Response<ApiResponse<AccountInfo>>> {

    override fun accept(response: Response<ApiResponse<AccountInfo>>) {
        if(response.isSuccessful) {
            // Example: a 201 whose result has userDetails saves and navigates. A 201 with a null
            // body, a null result or null userDetails does nothing, so the user stays on this
            // screen.
            if(response.code() == HttpURLConnection.HTTP_CREATED) {
                val body = response.body()
                if(body != null) {
                    val info = body.result
                    // !== compares references, and against null this acts the same as !=.
                    if(info != null && info.userDetails !== null) {
                        val user: User = info.buildUser()
                        // Only this branch stores a User; the other success branch stores just a
                        // preference flag.
                        fragment.viewModel.saveUser(user)
                        fragment.navigateToPendingActivation()
                    }
                }
            }
            else {
                // Any other 2xx, e.g. 200 or 204, sets app_pending_approval to true and navigates
                // without saving a user.
                fragment.viewModel.activationRepository.preferences.setBooleanPref("app_pending_approval", true)
                fragment.navigateToPendingActivation()
            }
        }
        else {
            // 400, 409, 404 and all other codes give the same message, so a code that needs its
            // own text gets it in its branch.
            when(response.code()) {
                HttpURLConnection.HTTP_BAD_REQUEST -> {
                    // Each branch checks STARTED before touching binding, since the response can
                    // arrive after the view is gone.
                    if(fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
                        com.google.android.material.snackbar.Snackbar.make(fragment.binding!!.root, R.string.api_error_deployment_failure, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show()
                    }
                }
                HttpURLConnection.HTTP_CONFLICT -> {
                    if(fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
                        Snackbar.make(fragment.binding!!.root, R.string.api_error_deployment_failure, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show()
                    }
                }
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    if(fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
                        com.google.android.material.snackbar.Snackbar.make(fragment.binding!!.root, R.string.api_error_deployment_failure, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show()
                    }
                }
                else -> {
                    if(fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
                        com.google.android.material.snackbar.Snackbar.make(fragment.binding!!.root, R.string.api_error_deployment_failure, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
