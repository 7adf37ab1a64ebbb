/*
 * Posts false to the view model's loading flag, which postValue allows from any thread.
 */
package app.account.activation

import io.reactivex.functions.Action

class HideLoadingAction(val viewModel: AccountConnectViewModel) : Action {
    override fun run() {
        viewModel.loading.postValue(false)
    }
}
