package app.contacts

import com.beldavio.android_app.ui.chat.messages.ChatViewActivity
import com.beldavio.android_app.ui.contacts.ContactViewActivity
import s.a.x.e_2

internal class ChatStartConsumer(
    private val activity: ContactViewActivity,
    private val userId: String
) : e_2<String> {

    /**
     * Opens the chat view with type "user" for the given id on behalf of userId.
     */
    override fun d(chatId: String) {
        ChatViewActivity.startChat(activity, userId, "user", chatId)
    }
}
