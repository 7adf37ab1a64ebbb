package app.chat.adapter2

import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity
import com.beldavio.android_app.utils.FileUtils
import com.beldavio.android_app.widgets.ChatMessageInput

class ChatThreadAttachListener (private val activity: ChatThreadActivity) : ChatMessageInput.AttachmentsListener {

    override fun onAttachmentsRequested() {

        val prompt = activity.getString(R.string.prompt_file_chooser)

        val intent = FileUtils.chooserIntent("*/*", prompt, true)

        // Request code 1 marks the file chooser result
        activity.startActivityForResult(intent, 1)
    }
}
