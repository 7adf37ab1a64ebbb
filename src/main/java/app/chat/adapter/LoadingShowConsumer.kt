/*
 * Marks the view model as loading by setting its loading flag to true for each Disposable it
 * accepts.
 */
package app.chat.adapter

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LoadingShowConsumer(private val viewModel: NewChatViewModel) : Consumer<Disposable> {
    override fun accept(complete: Disposable) {
        viewModel.loading.value = true
    }
}
