/*
 * Click handler that asks the activity's view model to delete the given message id. It ignores
 * completion through NoOpRunnable, passes errors to ChatViewDeleteFailedConsumer, and tracks the
 * subscription in the activity's disposables. messageId must be non-null when clicked.
 */
package app.chat.adapter2

import android.content.DialogInterface
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity

class ChatViewDeleteListener : DialogInterface.OnClickListener {

    private var messageId: String? = null
    private var activity: ChatViewActivity? = null

    constructor(activity: ChatViewActivity, messageId: String?) {
        this.activity = activity
        this.messageId = messageId
    }

    override fun onClick(dialog: DialogInterface, which: Int) {

        val flag = activity!!.viewModel.deleteMessage(messageId!!)
            .subscribe(NoOpRunnable, ChatViewDeleteFailedConsumer(activity!!))

        activity!!.disposables.add(flag)
    }
}
