/*
 * Ignores the chat id it receives and finishes the activity with the stored target id, the type
 * "user" and the target name.
 */
package app.chat.adapter

import io.reactivex.functions.Consumer

import com.beldavio.android_app.ui.chat.create.NewChatActivity

class StartChatConsumer(
    private val activity: NewChatActivity,
    private val targetId: String?,
    private val targetName: String?
) : Consumer<String> {
    override fun accept(chatId: String) {
        activity.finishWithResult(targetId, "user", targetName)
    }
}
