/*
 * An RxJava Consumer, typically used on subscription, that posts true to the view model's loading
 * LiveData and ignores the Disposable; postValue allows calls off the main thread.
 */
package app.chat.adapter

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ShowLoadingConsumer internal constructor(private val viewModel: NewChatSelectViewModel) :
    Consumer<Disposable> {
    @Throws(Exception::class)
    override fun accept(disposable: Disposable) {
        viewModel.loading.postValue(true)
    }
}
