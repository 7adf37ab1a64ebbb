/*
 * Delete-button handler that asks the activity's view model to delete one message by its guid, and
 * tracks the subscription in the activity's disposables.
 */
package app.chat.adapter2

import android.content.DialogInterface
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity

internal class ChatThreadDeleteClickListener(private val activity: ChatThreadActivity, private val messageGuid: String?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // A null messageGuid throws on click. Completion is ignored, and an error shows the
        // delete-failed snackbar.
        activity.disposables.add(
                activity.viewModel.deleteMessage(messageGuid!!)
                        .subscribe(NoOpRunnable2, ChatThreadDeleteFailedConsumer(activity)))
    }
}
