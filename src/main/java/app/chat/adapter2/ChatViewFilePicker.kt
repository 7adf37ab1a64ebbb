/*
 * When the message input asks for attachments, opens a file chooser that accepts any MIME type and
 * is titled with the file-chooser prompt string.
 */
package app.chat.adapter2

import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity
import com.beldavio.android_app.utils.FileUtils
import com.beldavio.android_app.widgets.ChatMessageInput

class ChatViewFilePicker(private val activity: ChatViewActivity) : ChatMessageInput.AttachmentsListener {
    override fun onAttachmentsRequested() {
        // Prompt for file content
        val chooserTitle = activity.getString(R.string.prompt_file_chooser)
        val chooserIntent = FileUtils.chooserIntent("*/*", chooserTitle, true)

        // The chosen files come back to the activity's onActivityResult under request code 1.
        activity.startActivityForResult(chooserIntent, 1)
    }
}
