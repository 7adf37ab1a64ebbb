package app.account.activation

import android.util.Log
import app.api.dto.AccountInfo
import app.api.dto.ApiResponse
import app.util.AppLog
import app.util.LogMessages
import io.reactivex.Notification
import io.reactivex.functions.Consumer
import retrofit2.Response

/**
 * Checks the result of a deployment poll and saves the user once the deployment is available.
 */
class DeploymentPollConsumer<T>(val viewModel: AccountConnectViewModel) :
    Consumer<T> {
    override fun accept(
        t: T
    ) {
        // Any other type throws ClassCastException here. After the cast, t is smart-cast to
        // Notification for the rest of the method.
        t as Notification<*>
        AppLog.log(Log.DEBUG, "AccountConnectViewModel", "pollDeployment()")
        // Only onNext notifications carry a response
        if (t.isOnNext) {
            // RxJava onNext notifications always hold a non-null value.
            val tpResponse = t.value!! as Response<*>
            if (!tpResponse.isSuccessful) {
                // A 404 gets its own warning and then also the generic code line below.
                if (tpResponse.raw().code == 404) {
                    AppLog.log(Log.WARN, "AccountConnectViewModel", "Missing Activation")
                }
                AppLog.log(
                    Log.WARN,
                    "AccountConnectViewModel",
                    LogMessages.build("Deployment error response: ").append(tpResponse.raw().code).toString(),
                )
            } else {
                // A null body ends this poll without saving.
                val body = tpResponse.body() as ApiResponse<*>? ?: return
                val userConfig = body.result as AccountInfo?
                if (userConfig != null && userConfig.userDetails != null) {
                    // The user is saved only once the account has its user details.
                    viewModel.saveUser(userConfig.buildUser())
                }
            }
        }
    }
}
