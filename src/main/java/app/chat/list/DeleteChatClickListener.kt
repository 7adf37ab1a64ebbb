/*
 * Runs when the user confirms deleting the chat. It asks the API to delete the view model's chat
 * for the current user and, once that completes, runs ChannelRefreshRunnable with the same
 * repository and chat id. Failures go to DeleteChannelErrorLogger first and then to
 * DeleteChatErrorConsumer on the main thread. The subscription is added to the activity's
 * disposables, so it ends when they are disposed.
 */
package app.chat.list

import android.content.DialogInterface
import app.chat.repository.ChannelRefreshRunnable
import app.chat.repository.DeleteChannelErrorLogger
import com.beldavio.android_app.ui.chat.ChatOptionsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteChatClickListener(val activity: ChatOptionsActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(
        dialogInterface: DialogInterface,
        i: Int
    ) {
        activity.disposables.add(
            activity.viewModel
                .let {  viewModel ->
                    viewModel.chatRepository
                        .let { repo ->
                            val chatId = viewModel.chatId
                            // getCurrentUserId()!! throws inside the click handler, before any
                            // request is made, if there is no current user.
                            repo.yaypiService
                                .deleteChannel(repo.getCurrentUserId()!!, chatId)
                                .observeOn(Schedulers.io())
                                .doOnComplete(ChannelRefreshRunnable(repo, chatId))
                                .doOnError(DeleteChannelErrorLogger)
                        }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeleteChatSuccessAction(activity), DeleteChatErrorConsumer(activity))
        )
    }
}
