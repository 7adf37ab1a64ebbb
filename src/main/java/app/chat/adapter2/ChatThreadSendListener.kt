/*
 * Handles a submit from the message input. A local placeholder entry is built from the chat id,
 * the local user id and the builder's title. For text-only messages the placeholder is placed at
 * the top of the list before the view model sends the text. When the builder carries items, the
 * placeholder is never shown, and the activity's sendFiles sends the items with the title and
 * chatUuid.
 */
package app.chat.adapter2

import app.chat.group.ChatSummary
import app.chat.group.ThreadEntry
import app.chat.group.ThreadMeta
import app.chat.group.UserInfo
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity
import com.beldavio.android_app.widgets.ChatMessageInput

class ChatThreadSendListener (private val activity: ChatThreadActivity) : ChatMessageInput.SubmitListener {

    override fun onSubmit(chatMessageBuilder: ChatSummary): Boolean {
        // Construct a local placeholder message from the builder's contents

        val localUserId1 = activity.viewModel.getLocalUserId()
        val chatId1 = activity.viewModel.getChatId()

        val virtualTitle = chatMessageBuilder.title
        val newMessage = ThreadEntry(
            ThreadMeta(
                chatId1, localUserId1, virtualTitle
            )
        )
        // The local user id fills both id slots and the literal "Sending..." fills the name slot.
        // The other arguments are fixed values.
        newMessage.user = UserInfo(
            localUserId1,
            localUserId1,
            "Sending...",
            null,
            true,
            false,
            null
        )

        // replyTo carries the builder's chatUuid, the same value passed to both send paths below.
        newMessage.header.replyTo = chatMessageBuilder.chatUuid
        newMessage.visible = false

        // (Virtually) add to beginning of list
        if(chatMessageBuilder.items.isEmpty()) {
            activity.messagesAdapter!!.prependMessage(newMessage)
            // Scrolling to position 0 brings the just-prepended placeholder into view.
            activity.binding.messagesList.scrollToPosition(0)
        }

        // Send message
        if (chatMessageBuilder.items.isEmpty()) {
            activity.viewModel.sendMessage2(chatMessageBuilder.title, chatMessageBuilder.chatUuid)
        } else {
            activity.sendFiles(chatMessageBuilder.title, chatMessageBuilder.items, chatMessageBuilder.chatUuid)
        }

        // Always returns true, so every submit is reported as accepted before sending completes.
        return true
    }
}
