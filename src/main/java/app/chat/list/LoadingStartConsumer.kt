package app.chat.list

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Marks the members screen as busy when a request is subscribed.
 */
class LoadingStartConsumer(private val viewModel: ChatMembersViewModel) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        viewModel.loading.postValue(true)
    }
}
