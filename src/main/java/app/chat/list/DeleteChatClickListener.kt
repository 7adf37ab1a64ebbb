package app.chat.list

import android.content.DialogInterface
import app.chat.repository.ChannelRefreshRunnable
import app.chat.repository.DeleteChannelErrorLogger
import com.beldavio.android_app.ui.chat.ChatOptionsActivity

class DeleteChatClickListener(val activity: ChatOptionsActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(
        dialogInterface: DialogInterface,
        i: Int
    ) {
        // Needs a signed-in user: a null currentUserId throws before any request is built.
        activity.disposables.c(
            activity.viewModel
                .let {  viewModel ->
                    viewModel.chatRepository
                        .let { repo ->
                            val chatId = viewModel.chatId
                            // chatId is read once so the delete request and ChannelRefreshRunnable
                            // target the same channel.
                            repo.yaypiService
                                .deleteChannel(repo.currentUserId!!, chatId)
                                .g(s.a.b0.a_2.b)
                                .c(ChannelRefreshRunnable(repo, chatId))
                                .d(DeleteChannelErrorLogger)
                        }
                }
                .g(s.a.u.a.a_2.a())
                .j(DeleteChatSuccessAction(activity), DeleteChatErrorConsumer(activity))
        )
    }
}
