/*
 * Sets the view model's loading flag to true when a stream is subscribed. postValue works from any
 * thread.
 */
package app.account.activation

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LoadingStartConsumer(val viewModel: AccountConnectViewModel) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        viewModel.loading.postValue(true)
    }
}
