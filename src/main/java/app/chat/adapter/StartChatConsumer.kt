package app.chat.adapter

import com.beldavio.android_app.ui.chat.create.NewChatActivity

class StartChatConsumer(
    private val activity: NewChatActivity,
    private val targetId: String?,
    private val targetName: String?
) : s.a.x.e_2<String> {
    override fun d(chatId: String?) {
        // The chatId argument is ignored; the result is built from the constructor values with the
        // type fixed to "user".
        activity.finishWithResult(targetId, "user", targetName)
    }
}
