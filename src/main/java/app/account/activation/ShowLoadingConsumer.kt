/*
 * Posts true to the view model's loading flag and ignores the item it receives.
 */
package app.account.activation

import io.reactivex.functions.Consumer

class ShowLoadingConsumer<T>(val viewModel: AccountConnectViewModel) : Consumer<T> {
    override fun accept(
        t: T
    ) {
        viewModel.loading.postValue(true)
    }
}
