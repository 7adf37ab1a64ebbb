/*
 * Submit handler for the chat view's message input. It builds a placeholder thread entry for the
 * local user from the submitted ChatSummary and puts it at the top of the list for text-only
 * messages. It then sends the message as text through the view model, or as files through the
 * activity.
 */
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
        // The placeholder's author uses the local user id for both id fields and shows Sending...
        // as its name.
        tempThread.user = UserInfo(localUserId, localUserId, "Sending...", null, active = true, internal = false, null)
        tempThread.header.replyTo = chatMessageBuilder.chatUuid
        tempThread.visible = false
        // Only submissions with no items get a placeholder. With attachments the list is left
        // unchanged here.
        if (chatMessageBuilder.items.isEmpty()) {
            activity.messagesAdapter!!.prependMessage(tempThread)
            activity.binding.messagesList.scrollToPosition(0)
        }

        // Send message to server
        if (chatMessageBuilder.items.isEmpty()) {
            activity.viewModel.sendMessage2(chatMessageBuilder.title, chatMessageBuilder.chatUuid)
        } else {
            activity.sendFiles(chatMessageBuilder.title, chatMessageBuilder.items, chatMessageBuilder.chatUuid)
        }

        // Returns true in every case, including when the message is sent as files.
        return true
    }
}
