/*
 * Clears the view model's loading flag by setting it to false each time it runs.
 */
package app.chat.adapter

import io.reactivex.functions.Action

class LoadingHideAction(private val viewModel: NewChatViewModel) : Action {
    override fun run() {
        viewModel.loading.value = false
    }
}
