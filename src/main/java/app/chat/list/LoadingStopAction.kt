package app.chat.list

import io.reactivex.functions.Action

/**
 * Clears the members screen's busy state when a request ends, whatever its outcome.
 */
class LoadingStopAction(private val viewModel: ChatMembersViewModel) : Action {
    override fun run() {
        viewModel.loading.postValue(false)
    }
}
