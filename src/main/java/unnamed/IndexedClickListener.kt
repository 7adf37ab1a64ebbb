package unnamed

import android.view.View
import app.chat.group.ChatSummary
import com.beldavio.android_app.widgets.ChatMessageInput

/**
 * Click listener shared by the four buttons of a ChatMessageInput, told apart by index:
 * 0 submits the draft, 1 asks for attachments, 2 asks for a voice note, 3 cancels the reply.
 */
class IndexedClickListener(private val index: Int, private val input: ChatMessageInput) : View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> {
                val listener = input.submitListener ?: return
                // A draft the listener accepted is cleared: text, files and quoted entry.
                if (listener.onSubmit(input.draft)) {
                    input.draft = ChatSummary()
                    input.binding.inputBar.removeAllViews()
                    input.binding.inputBar.visibility = View.GONE
                    input.setText("")
                    input.setQuotedMessage(null)
                }
            }
            1 -> input.attachmentsListener?.onAttachmentsRequested()
            2 -> input.voiceNoteListener?.onVoiceNoteRequested()
            3 -> input.setQuotedMessage(null)
        }
    }
}
