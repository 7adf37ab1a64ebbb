package com.beldavio.android_app.ui.chat.messages

import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.api.rpc.FileAttachment
import app.chat.adapter2.ChatMessagesAdapter
import app.chat.adapter2.ChatViewDeleteListener
import app.chat.adapter2.ChatViewEmojiDismissListener
import app.chat.adapter2.ChatViewEmojiShowListener
import app.chat.adapter2.ChatViewFilePicker
import app.chat.adapter2.ChatViewFocusListener
import app.chat.adapter2.ChatViewInputCallback
import app.chat.adapter2.ChatViewInputContentListener
import app.chat.adapter2.ChatViewMessageSender
import app.chat.adapter2.VoiceNoteRecorder
import app.chat.group.MediaItem
import app.chat.group.ThreadEntry
import app.chat.list.ChatViewModel2
import app.chat.list.ChatViewModelFactory
import app.prefs.YayPreferences
import app.ui.binding.ChatConversationBinding
import app.util.AppLog
import com.beldavio.android_app.R
import com.beldavio.android_app.utils.FileUtils
import com.beldavio.android_app.widgets.ChatMessageInput
import com.beldavio.android_app.widgets.ChatViewToolbar
import com.beldavio.android_app.widgets.MessagesList
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.vanniktech.emoji.EmojiPopup
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

/**
 * One conversation: its messages (newest at the bottom, older pages loaded on scrolling up), the
 * message input with files, voice notes and emoji, typing and presence in the toolbar, and the
 * message actions (reply, copy, react, delete). Started with the chat user id, chat type and chat
 * id as extras; a shared text (EXTRA_TEXT) and file (data uri) are put into the input.
 */
class ChatViewActivity : DaggerAppCompatActivity(), ChatMessagesAdapter.ItemListener,
    MessagesList.ScrollEventListener {

    @Inject
    lateinit var preferences: YayPreferences

    @Inject
    lateinit var viewModelFactory: ChatViewModelFactory

    lateinit var binding: ChatConversationBinding
    lateinit var viewModel: ChatViewModel2
    val disposables = CompositeDisposable()
    var messagesAdapter: ChatMessagesAdapter? = null
    var emojiPopup: EmojiPopup? = null

    /**
     * The dialog shown over the chat (the voice note recorder), if any.
     */
    var dialog: Dialog? = null

    /**
     * The recorder of the voice note being recorded; null when none is.
     */
    var recorder: MediaRecorder? = null

    /**
     * The file of the last voice note recorded.
     */
    var tempVoiceNoteFile: File? = null

    fun requireViewModel(): ChatViewModel2 = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val userId = intent.getStringExtra(EXTRA_USER_ID)
        val chatType = intent.getStringExtra(EXTRA_CHAT_TYPE)
        val chatId = intent.getStringExtra(EXTRA_CHAT_ID)
        if (userId == null || chatType == null || chatId == null) {
            AppLog.log(Log.ERROR, TAG, "Missing user id, chat type or chat id")
            finish()
            return
        }

        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewModel = ViewModelProvider(this, viewModelFactory)[ChatViewModel2::class.java]
        viewModel.setChat(userId, chatType, chatId)

        val adapter = ChatMessagesAdapter(userId, chatType, this, this)
        messagesAdapter = adapter
        binding.messagesList.adapter = adapter
        binding.messagesList.setScrollEventListener(this)

        val input = binding.messageInput
        input.submitListener = ChatViewMessageSender(this)
        input.attachmentsListener = ChatViewFilePicker(this)
        input.voiceNoteListener = VoiceNoteRecorder(this)
        input.typingListener = ChatViewInputCallback(this)
        input.setOnCommitContentListener(ChatViewInputContentListener(this))
        input.onFocusChangeListener = ChatViewFocusListener(this)

        emojiPopup = EmojiPopup.Builder.fromRootView(binding.root)
            .setOnEmojiPopupShownListener(ChatViewEmojiShowListener(this))
            .setOnEmojiPopupDismissListener(ChatViewEmojiDismissListener(this))
            .build(input.binding.messageInput)

        viewModel.getChatResource().observe(this) { resource ->
            val chat = resource?.data ?: return@observe
            binding.toolbar.setTitle(chat.channel.name ?: "")
            // Ticks are computed against everyone in the chat but the local user.
            adapter.setSelectedMessages(chat.members.map { it.uuid }.filter { it != userId }.toSet())
            adapter.setMessages(ArrayList(chat.messages))
            viewModel.autoDownloadFiles(preferences, chat.messages)
            // Unread messages from others are marked read once they are shown.
            if (chat.messages.any { it.header.senderId != userId && !it.isReadBy(userId) }) {
                viewModel.markChatRead(chat)
            }
        }
        viewModel.getChatStatus().observe(this) { status -> binding.toolbar.setStatus(status ?: "") }
        viewModel.downloadingFilesData.observe(this) { files -> adapter.setTypingUsers(files ?: emptyMap()) }

        handleSharedContent(intent)
    }

    override fun onResume() {
        super.onResume()
        viewModel.setActiveChat(true)
    }

    override fun onPause() {
        super.onPause()
        viewModel.setActiveChat(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        resetVoiceNoteState()
        emojiPopup?.dismiss()
        disposables.dispose()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.chat_view, menu)
        // Only groups have options.
        menu.findItem(R.id.action_chat_options).isVisible = viewModel.getChatType() == "channel"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            R.id.action_emoji -> {
                emojiPopup?.toggle()
                true
            }
            R.id.action_chat_options -> {
                // Named by class name, so this screen does not depend on the options screen's
                // own dependencies (which reach back to the main screen).
                startActivity(
                    Intent().setClassName(this, CHAT_OPTIONS_ACTIVITY)
                        .putExtra(EXTRA_CHAT_TYPE, viewModel.getChatType())
                        .putExtra(EXTRA_CHAT_ID, viewModel.getChatId())
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Called by the emoji popup when it opens: the newest message stays in view above it.
     */
    fun onEmojiShown() {
        binding.messagesList.scrollToPosition(0)
    }

    /**
     * Ends a recording in progress: the recorder is stopped and released and its dialog dismissed.
     * The recorded file is kept.
     */
    fun resetVoiceNoteState() {
        recorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
                AppLog.log(Log.DEBUG, TAG, "resetVoiceNoteState(): stop failed: $e")
            }
            it.release()
        }
        recorder = null
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Sends text with files, quoting replyTo when given.
     */
    fun sendFiles(text: String, files: List<FileAttachment>, replyTo: String?) {
        disposables.add(
            viewModel.sendFileMessage(this, text, files, replyTo)
                .subscribe({ }, { Snackbar.make(binding.root, R.string.send_file_failed, Snackbar.LENGTH_SHORT).show() })
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_FILES || resultCode != Activity.RESULT_OK || data == null) return
        val uris = FileUtils.pickedUris(data)
        attachUris(uris)
    }

    private fun handleSharedContent(intent: Intent) {
        intent.getStringExtra(Intent.EXTRA_TEXT)?.let { binding.messageInput.setText(it) }
        intent.data?.let { attachUris(listOf(it)) }
    }

    /**
     * Reads the picked files off the main thread and adds them to the input.
     */
    private fun attachUris(uris: List<Uri>) {
        if (uris.isEmpty()) return
        disposables.add(readFilesInto(contentResolver, binding, uris))
    }

    override fun onScrollEvent(itemCount: Int, firstVisible: Int, lastVisible: Int) {
        // Newest first: the oldest loaded message is last, so a page more is asked for near it.
        // Paging starts from the loaded chat, so nothing is asked for before it has loaded.
        if (itemCount > 0 && lastVisible >= itemCount - PAGE_THRESHOLD && viewModel.getChat() != null) {
            viewModel.loadMore2()
        }
    }

    /**
     * The replies badge opens the thread, a reaction chip toggles that reaction, the "+" chip offers reactions, a file downloads it.
     */
    override fun onItemClick(view: View, item: ThreadEntry) {
        val reactionText = if (view.id == R.id.reaction_chip) view.findViewById<TextView>(R.id.reaction) else null
        when {
            view.id == R.id.replies_layout ->
                startActivity(ChatThreadActivity.createIntent(this, viewModel.getLocalUserId(), item.header.uuid))
            reactionText != null -> toggleReaction(item, reactionText.text.toString())
            view.id == R.id.reaction_add -> showReactionChooser(item)
            view.tag is String -> {
                val media = item.media.firstOrNull { it.uuid == view.tag }
                if (media != null && !media.sticky) viewModel.downloadFiles(this, listOf<MediaItem>(media))
            }
        }
    }

    /**
     * Offers reply, copy, react and, for the local user's own messages, delete.
     */
    override fun onItemLongClick(view: View, item: ThreadEntry): Boolean {
        val own = item.header.senderId == viewModel.getLocalUserId()
        val actions = ArrayList<Int>()
        actions.add(R.string.reply)
        actions.add(R.string.copy)
        actions.add(R.string.react)
        if (own) actions.add(R.string.delete)
        MaterialAlertDialogBuilder(this)
            .setItems(actions.map { getString(it) }.toTypedArray()) { _, which ->
                when (actions[which]) {
                    R.string.reply -> binding.messageInput.setQuotedMessage(item)
                    R.string.copy -> if (viewModel.copyMessageText2(this, item.header.uuid)) {
                        Snackbar.make(binding.root, R.string.message_copied, Snackbar.LENGTH_SHORT).show()
                    }
                    R.string.react -> showReactionChooser(item)
                    R.string.delete -> MaterialAlertDialogBuilder(this)
                        .setMessage(R.string.delete_message_confirm)
                        .setPositiveButton(R.string.delete, ChatViewDeleteListener(this, item.header.uuid))
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            }
            .show()
        return true
    }

    private fun showReactionChooser(item: ThreadEntry) {
        MaterialAlertDialogBuilder(this)
            .setItems(REACTIONS) { _, which -> toggleReaction(item, REACTIONS[which]) }
            .show()
    }

    private fun toggleReaction(item: ThreadEntry, reaction: String) {
        disposables.add(
            viewModel.toggleReaction(item, reaction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { Snackbar.make(binding.root, R.string.reaction_failed, Snackbar.LENGTH_SHORT).show() })
        )
    }

    companion object {
        private const val TAG = "ChatViewActivity"
        const val EXTRA_USER_ID = "com.beldavio.extra.USER_ID"
        const val EXTRA_CHAT_TYPE = "com.beldavio.extra.CHAT_TYPE"
        const val EXTRA_CHAT_ID = "com.beldavio.extra.CHAT_ID"
        private const val REQUEST_FILES = 1
        private const val PAGE_THRESHOLD = 5
        private const val CHAT_OPTIONS_ACTIVITY = "com.beldavio.android_app.ui.chat.ChatOptionsActivity"
        private val REACTIONS = arrayOf("\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83D\uDE22", "\uD83D\uDE4F")

        @JvmStatic
        fun createIntent(context: Context, userId: String, chatType: String, chatId: String): Intent =
            Intent(context, ChatViewActivity::class.java)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_CHAT_TYPE, chatType)
                .putExtra(EXTRA_CHAT_ID, chatId)

        @JvmStatic
        fun startChat(activity: Activity, userId: String, chatType: String, chatId: String) {
            activity.startActivity(createIntent(activity, userId, chatType, chatId))
        }

        /**
         * Reads the picked files off the main thread and adds them to the binding's input; a file
         * that is too large or can't be read is reported on the screen. Also used by the thread.
         */
        @JvmStatic
        fun readFilesInto(resolver: ContentResolver, binding: ChatConversationBinding, uris: List<Uri>): Disposable =
            Single.fromCallable { uris.map { FileUtils.readAttachment(resolver, it) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ files -> binding.messageInput.addFiles(files) }, { t ->
                    val message = if (t is FileUtils.FileTooLargeException) R.string.file_too_large_error else R.string.file_read_io_error
                    AppLog.log(Log.ERROR, TAG, "attachUris(): $t")
                    Snackbar.make(binding.root, message, Snackbar.LENGTH_SHORT).show()
                })

        /**
         * Builds the conversation binding over R.layout.activity_chat_view.
         */
        private fun inflateBinding(inflater: LayoutInflater): ChatConversationBinding {
            val root = inflater.inflate(R.layout.activity_chat_view, null) as ConstraintLayout
            return ChatConversationBinding(
                root,
                root.findViewById<MessagesList>(R.id.messages_list),
                null,
                null,
                null,
                null,
                null,
                null,
                root.findViewById<ChatMessageInput>(R.id.message_input),
                root,
                null,
                null,
                root,
                null,
                root.findViewById<ChatViewToolbar>(R.id.toolbar)
            )
        }
    }
}
