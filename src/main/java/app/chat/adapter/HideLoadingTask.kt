/*
 * An RxJava Action that posts false to the view model's loading LiveData whenever it runs.
 */
package app.chat.adapter

import io.reactivex.functions.Action

class HideLoadingTask internal constructor(private val viewModel: NewChatSelectViewModel) :
    Action {
    @Throws(Exception::class)
    override fun run() {
        viewModel.loading.postValue(false)
    }
}
