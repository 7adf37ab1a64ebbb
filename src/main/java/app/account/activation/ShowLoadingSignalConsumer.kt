/*
 * Posts true to the view model's loading flag whatever value arrives, and postValue allows this
 * call off the main thread.
 */
package app.account.activation

import io.reactivex.functions.Consumer

class ShowLoadingSignalConsumer<T>(val viewModel: AccountConnectViewModel) :
    Consumer<T> {
    override fun accept(
        t: T
    ) {
        viewModel.loading.postValue(true)
    }
}
