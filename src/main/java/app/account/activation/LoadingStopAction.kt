/*
 * Posts false to the view model's loading flag, ending what LoadingStartConsumer set.
 */
package app.account.activation

import io.reactivex.functions.Action

class LoadingStopAction(val viewModel: AccountConnectViewModel) : Action {
    override fun run() {
        viewModel.loading.postValue(false)
    }
}
