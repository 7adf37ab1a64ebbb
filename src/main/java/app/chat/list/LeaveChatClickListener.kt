package app.chat.list

import android.content.DialogInterface
import app.chat.repository.LeaveChannelErrorLogger
import app.chat.repository.SetSyncedOnComplete
import com.beldavio.android_app.ui.chat.ChatOptionsActivity

class LeaveChatClickListener(val activity: ChatOptionsActivity) :
    DialogInterface.OnClickListener {

    /**
     * Needs a signed-in user: a null currentUserId throws before the leave request is built.
     */
    override fun onClick(
        dialogInterface: DialogInterface,
        i: Int
    ) {
        activity.disposables.c(
            // Wraps the single so only its completion or error is observed
            s.a.y.e.a.g(
                activity.viewModel
                    .let {  viewModel ->
                        viewModel.chatRepository
                            .let { repo ->
                                val chatId = viewModel.chatId

                                // The same chatId goes to the leave request and to
                                // SetSyncedOnComplete, so completion marks the channel that was
                                // left.
                                repo.yaypiService
                                    .leaveChannel(repo.currentUserId!!, chatId)
                                    .i(s.a.b0.a_2.b)
                                    .f(SetSyncedOnComplete(repo, chatId))
                                    .d(LeaveChannelErrorLogger)
                            }
                    }
            )
                .g(s.a.u.a.a_2.a())
                .j(LeaveChatSuccessAction(activity), LeaveChatErrorConsumer(activity))
        )
    }
}
