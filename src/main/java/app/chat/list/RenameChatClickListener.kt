/*
 * Renames the current chat with the text typed into nameInput when the dialog button is pressed.
 * It builds an ApiChatChannel with only its name set, sends it through updateChannel for the
 * current user and chat id and, on success, runs FetchChannelCallback with the repository and user
 * id. The result is reduced to completion and subscribed without callbacks, so no UI change comes
 * from this listener. The disposable is kept in the activity's disposables.
 */
package app.chat.list

import android.content.DialogInterface
import android.widget.EditText
import app.chat.repository.FetchChannelCallback
import com.beldavio.android_app.ui.chat.ChatOptionsActivity
import com.beldavio.android_app.yaypi.models.ApiChatChannel
import io.reactivex.schedulers.Schedulers

class RenameChatClickListener(
    val activity: ChatOptionsActivity,
    val nameInput: EditText
) :
    DialogInterface.OnClickListener {

    override fun onClick(
        dialogInterface: DialogInterface,
        i: Int
    ) {
        // The text is read once, at click time, so later edits to the field do not affect this
        // request.
        nameInput.text.toString().let { text ->
            activity.disposables.add(
                (
                    activity.viewModel
                        .let {  viewModel ->
                            val channel = ApiChatChannel().apply { setName(text) }
                            viewModel.chatRepository
                                .let { repo ->
                                    val chatId = viewModel.chatId
                                    // The user id is read once and used for both the request and
                                    // the success callback; the !! throws before any request if it
                                    // is null.
                                    val userId = repo.getCurrentUserId()!!
                                    repo.yaypiService
                                        .updateChannel(userId, chatId, channel)
                                        .observeOn(Schedulers.io())
                                        .doOnSuccess(FetchChannelCallback(repo, userId))
                                }
                        }

                ).ignoreElement()
                    .subscribe()
            )
        }
    }
}
