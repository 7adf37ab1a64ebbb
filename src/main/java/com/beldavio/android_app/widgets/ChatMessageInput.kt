/*
 * Composes a chat message: it inflates the input layout into itself and keeps a draft of the typed
 * text, attached files and quoted entry. Button and reply-bar visibility are worked out from that
 * draft. Edits to the text field go through onTextChanged into draft.title, then updateSendButton,
 * and typing callbacks are scheduled on this view's message queue. Focus changes of the field go
 * through onFocusChange. addFiles and each row's remove button keep draft.items and the inputBar
 * rows in step, and setQuotedMessage fills draft.chat and the reply bar.
 */
package com.beldavio.android_app.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
import app.api.rpc.FileAttachment
import app.chat.callbacks.TypingStopper
import app.chat.callbacks.TypingTicker
import app.chat.group.ChatSummary
import app.chat.group.ThreadEntry
import app.ui.binding.ChatBinding2
import app.util.ChatFormatter
import com.beldavio.android_app.R
import unnamed.IndexedClickListener

class ChatMessageInput(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs, 0), TextWatcher, View.OnFocusChangeListener {
    interface AttachmentsListener {
        fun onAttachmentsRequested()
    }

    interface SubmitListener {
        /**
         * @param draft Message draft to send.
         */
        fun onSubmit(draft: ChatSummary): Boolean
    }

    interface VoiceNoteListener {
        fun onVoiceNoteRequested()
    }

    interface TypingListener {
        fun onTypingCleared()
        fun onTypingStarted()
        fun onTypingStopped()
    }

    var attachmentsListener: AttachmentsListener? = null
    var submitListener: SubmitListener? = null
    var voiceNoteListener: VoiceNoteListener? = null
    var typingListener: TypingListener? = null

    /**
     * Temporal draft of a message that may not have been posted yet.
     */
    internal var draft = ChatSummary()

    internal val binding: ChatBinding2
    internal var typing = false
    /**
     * Last focus state of the edit field, so onTypingStopped fires only on a change from focused
     * to unfocused and not on every loss report.
     */
    private var focused = false
    /**
     * Delay in milliseconds for both typing runnables; with 3000 the idle runnable runs 3 s after
     * the last non-empty edit.
     */
    internal var typingDelayMillis = 3000

    private val typingIdleRunnable: Runnable = TypingStopper(this)
    internal val typingTimeoutRunnable: Runnable = TypingTicker(this)

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_message_input, this)
        val attachmentButton = view.findViewById<ImageButton>(R.id.attachment_button)
        val cancelReply = view.findViewById<ImageButton>(R.id.cancel_reply)
        val dividerInput = view.findViewById<View>(R.id.divider_input)
        val dividerReply = view.findViewById<View>(R.id.divider_reply)
        val filesContainer = view.findViewById<LinearLayout>(R.id.files_container)
        val icReply = view.findViewById<ImageView>(R.id.ic_reply)
        val messageEditText = view.findViewById<FileSupportEditText>(R.id.message_edit_text)
        val quoteFrom = view.findViewById<TextView>(R.id.quote_from)
        val quoteText = view.findViewById<TextView>(R.id.quote_text)
        val replyTo = view.findViewById<ConstraintLayout>(R.id.reply_to)
        val sendButton = view.findViewById<ImageButton>(R.id.send_button)
        val voiceNoteButton = view.findViewById<ImageButton>(R.id.voice_note_button)

        // Id of the first required view that the layout lacks, if any
        val missingId: Int? = when {
            attachmentButton == null -> R.id.attachment_button
            cancelReply == null -> R.id.cancel_reply
            dividerInput == null -> R.id.divider_input
            dividerReply == null -> R.id.divider_reply
            filesContainer == null -> R.id.files_container
            icReply == null -> R.id.ic_reply
            messageEditText == null -> R.id.message_edit_text
            quoteFrom == null -> R.id.quote_from
            quoteText == null -> R.id.quote_text
            replyTo == null -> R.id.reply_to
            sendButton == null -> R.id.send_button
            voiceNoteButton == null -> R.id.voice_note_button
            else -> null
        }
        // Views are checked in the order above, so the exception names the first missing one; a
        // layout lacking both send_button and voice_note_button reports send_button.
        if (missingId != null) {
            throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(missingId)
            )
        }

        binding = ChatBinding2(
            this,
            attachmentButton,
            cancelReply,
            dividerInput,
            dividerReply,
            filesContainer,
            icReply,
            messageEditText,
            quoteFrom,
            quoteText,
            replyTo,
            sendButton,
            voiceNoteButton
        )
        // Focus and text events of the edit field come back into this widget's own onFocusChange
        // and onTextChanged.
        binding.messageInput.onFocusChangeListener = this
        binding.messageInput.addTextChangedListener(this)

        // Setting empty text after the watcher is attached runs onTextChanged once. That sets
        // draft.title to an empty string and applies the first button visibility through
        // updateSendButton.
        binding.messageInput.setText("")

        // All four buttons share this widget as target and are told apart only by the indices 0 to
        // 3.
        binding.cameraButton.setOnClickListener(IndexedClickListener(0, this))
        binding.attachButton.setOnClickListener(IndexedClickListener(1, this))
        binding.micButton.setOnClickListener(IndexedClickListener(2, this))
        binding.sendButton.setOnClickListener(IndexedClickListener(3, this))
    }

    /**
     * Appends the files to the draft and adds one removable row per file to inputBar; an empty
     * list still makes inputBar visible and refreshes the buttons.
     */
    fun addFiles(files: List<FileAttachment>) {
        draft.items.addAll(files)
        for (file in files) {

            // Inflating against inputBar without attaching gives the row layout params made by
            // inputBar, which the LinearLayout cast below relies on.
            val fileView = LayoutInflater.from(context)
                .inflate(R.layout.view_chat_file_send, binding.inputBar, false)
            (fileView.layoutParams as LinearLayout.LayoutParams).let {
                // The margin is in raw pixels, not density-independent units.
                it.bottomMargin = 4
            }
            binding.inputBar.addView(fileView)

            val fileNameTextView = fileView.findViewById<TextView>(R.id.tv_file_name)!!
            val removeButton = fileView.findViewById<ImageView>(R.id.iv_remove)!!

            fileNameTextView.text = file.name

            removeButton.tag = file.uuid
            removeButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The row's position in inputBar is used as the index into draft.items, so
                    // both must keep the same order and length. With three files, removing the
                    // middle row gives index 1 and drops items[1].
                    val childIndex = binding.inputBar.indexOfChild(fileView)
                    binding.inputBar.removeViewAt(childIndex)
                    draft.items.removeAt(childIndex)

                    // Hides the bar once its last row is gone, then lets updateSendButton switch
                    // buttons if the draft is now empty.
                    binding.inputBar.visibility =
                        if (binding.inputBar.childCount == 0) GONE else VISIBLE
                    updateSendButton()
                }
            })

        }
        binding.inputBar.visibility = VISIBLE
        updateSendButton()
    }

    /**
     * Hides every input part, including the reply bar; showInputs brings them back from the draft
     * rather than all at once.
     */
    fun hideInputs() {
        binding.messageInput.visibility = GONE
        binding.attachButton.visibility = GONE
        binding.divider.visibility = GONE
        binding.cameraButton.visibility = GONE
        binding.micButton.visibility = GONE
        binding.rootLayout.visibility = GONE
        binding.inputBar.visibility = GONE
    }

    /**
     * Shows cameraButton and hides micButton when the draft has text or at least one file, and
     * does the reverse otherwise. Empty text with one attached file shows cameraButton.
     */
    fun updateSendButton() {
        if (draft.title.isNotEmpty() || draft.items.isNotEmpty()) {
            binding.cameraButton.visibility = VISIBLE
            binding.micButton.visibility = GONE
        } else {
            binding.cameraButton.visibility = GONE
            binding.micButton.visibility = VISIBLE
        }
    }

    fun updateReplyVisibility() {
        // The reply bar is shown only while draft.chat holds a quoted entry.
        binding.rootLayout.visibility = if (draft.chat == null) GONE else VISIBLE
    }

    /**
     * inputBar, the camera and mic buttons and the reply bar are worked out from the draft rather
     * than forced visible, so only parts with content come back.
     */
    fun showInputs() {
        binding.messageInput.visibility = VISIBLE
        binding.attachButton.visibility = VISIBLE
        binding.divider.visibility = VISIBLE
        binding.inputBar.visibility = if (binding.inputBar.childCount == 0) GONE else VISIBLE
        updateSendButton()
        updateReplyVisibility()
    }

    /**
     * Reports onTypingStopped only when focus is lost after being held. It then forwards the event
     * to any listener set on this widget, passing the widget and not the inner edit field.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when {
            (focused && !hasFocus) -> typingListener?.onTypingStopped()
            else -> {}
        }

        focused = hasFocus

        when (val listener = onFocusChangeListener) {
            null -> {}
            else -> listener.onFocusChange(this, hasFocus)
        }
    }

    override fun afterTextChanged(s: Editable) {
        //Do nothing
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        //Do nothing
    }

    /**
     * Every edit copies the full text into draft.title and refreshes the buttons. Only non-empty
     * text touches typing state, so clearing the field reports nothing here.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        draft.title = s.toString()
        updateSendButton()

        when {
            s.isNotEmpty() -> {
                // Removing before posting keeps only one idle runnable pending, so it runs only
                // after typingDelayMillis with no further non-empty edits. Keys at 0 ms and 2000
                // ms push it to 5000 ms.
                removeCallbacks(typingIdleRunnable)
                postDelayed(typingIdleRunnable, typingDelayMillis.toLong())

                when {
                    // The first non-empty edit of a run reports onTypingStarted and posts the
                    // timeout runnable once; later edits skip this while typing stays true.
                    false == typing -> {
                        typing = true
                        typingListener?.onTypingStarted()
                        postDelayed(typingTimeoutRunnable, typingDelayMillis.toLong())
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * Takes a string resource id, not text.
     */
    fun setHint(hintRes: Int) {
        binding.messageInput.setHint(hintRes)
    }


    fun setOnCommitContentListener(onCommitContentListener: OnCommitContentListener) {
        binding.messageInput.setOnCommitContentListener(onCommitContentListener)
    }

    /**
     * Stores the entry in the draft, fills or clears both quote texts, then shows or hides the
     * reply bar; null removes the quote.
     */
    fun setQuotedMessage(chat: ThreadEntry?) {
        draft.chat = chat
        when (chat) {
            null -> {
                binding.subtitleText.text = null
                binding.titleText.text = null
            }

            else -> {
                // The quote body is the entry's header text run through ChatFormatter with this
                // view's context.
                binding.subtitleText.text =
                    ChatFormatter.formatMessageText(context, chat.header.text)

                // With no user, titleText is cleared.
                binding.titleText.text = chat.user?.name
            }
        }
        updateReplyVisibility()
    }

    /**
     * Goes through the edit field, so onTextChanged updates draft.title, the buttons and typing
     * state just as typed input would.
     */
    fun setText(text: CharSequence) {
        binding.messageInput.setText(text)
    }
}
