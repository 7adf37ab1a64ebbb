package app.chat.adapter2

import app.chat.group.ChatSummary
import app.chat.group.ThreadEntry
import app.chat.group.ThreadMeta
import app.chat.group.UserInfo
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity
import com.beldavio.android_app.widgets.ChatMessageInput

internal class ChatViewMessageSender(private val activity: ChatViewActivity) : ChatMessageInput.SubmitListener {
    override fun onSubmit(chatMessageBuilder: ChatSummary): Boolean {
        val localUserId = activity.requireViewModel().getLocalUserId()
        val chatId = activity.requireViewModel().getChatId()

        // Add message to top of list right away
        val tempThread = ThreadEntry(ThreadMeta(chatId, localUserId, chatMessageBuilder.title))
        tempThread.user = UserInfo(localUserId, localUserId, "Sending...", null, defaultUser = true, deleted = false, null)
        tempThread.message.editor = chatMessageBuilder.getChatUuid()
        tempThread.visible = false
        // Only text-only messages get an immediate list entry. Sends with attachments skip it.
        if (chatMessageBuilder.items.isEmpty()) {
            activity.messagesAdapter!!.prependMessage(tempThread)
            activity.bindingOf().messageList.scrollToPosition(0)
        }

        // Send message to server
        if (chatMessageBuilder.items.isEmpty()) {
            activity.viewModel.sendMessage2(chatMessageBuilder.title, chatMessageBuilder.getChatUuid())
        } else {
            activity.sendFiles(chatMessageBuilder.title, chatMessageBuilder.items, chatMessageBuilder.getChatUuid())
        }

        // Always returns true, since neither send path is awaited.
        return true
    }
}
