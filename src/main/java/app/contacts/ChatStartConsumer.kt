/*
 * Receives a chat id from an Rx stream and opens ChatViewActivity for it, with the stored user id
 * and the literal type "user".
 */
package app.contacts

import com.beldavio.android_app.ui.chat.messages.ChatViewActivity
import com.beldavio.android_app.ui.contacts.ContactViewActivity
import io.reactivex.functions.Consumer

internal class ChatStartConsumer(
    private val activity: ContactViewActivity,
    private val userId: String
) : Consumer<String> {

    override fun accept(chatId: String) {
        ChatViewActivity.startChat(activity, userId, "user", chatId)
    }
}
