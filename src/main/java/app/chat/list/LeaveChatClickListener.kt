/*
 * Runs when the user confirms leaving the chat. It calls leaveChannel for the current user and the
 * view model's chat id and, on success, runs SetSyncedOnComplete with the repository and chat id.
 * Errors are passed to LeaveChannelErrorLogger.INSTANCE and then to LeaveChatErrorConsumer. The
 * success path shows a toast and opens the main screen. The disposable is kept in
 * activity.disposables.
 */
package app.chat.list

import android.content.DialogInterface
import app.chat.repository.LeaveChannelErrorLogger
import app.chat.repository.SetSyncedOnComplete
import com.beldavio.android_app.ui.chat.ChatOptionsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LeaveChatClickListener(val activity: ChatOptionsActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(
        dialogInterface: DialogInterface,
        i: Int
    ) {
        activity.disposables.add(
            // Wraps the single so only its completion or error is observed
            (
                activity.viewModel
                    .let {  viewModel ->
                        viewModel.chatRepository
                            .let { repo ->
                                val chatId = viewModel.chatId

                                // The !! throws in the click handler if no current user id exists,
                                // so no request is sent.
                                repo.yaypiService
                                    .leaveChannel(repo.getCurrentUserId()!!, chatId)
                                    .observeOn(Schedulers.io())
                                    .doOnSuccess(SetSyncedOnComplete(repo, chatId))
                                    .doOnError(LeaveChannelErrorLogger.INSTANCE)
                            }
                    }
            ).ignoreElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LeaveChatSuccessAction(activity), LeaveChatErrorConsumer(activity))
        )
    }
}
