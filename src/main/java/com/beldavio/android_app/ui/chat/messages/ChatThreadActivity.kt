/*
 * Shows the replies to a single message and lets the user post into them. onCreate reads the user
 * and message ids from the intent (createIntent fills them), builds a ChatConversationBinding over
 * the conversation layout, and points a ChatViewModel at the thread. It then wires the input, the
 * emoji popup and the message list to listener classes that are each handed this activity.
 * LiveData from the view model feeds the adapter and the toolbar, onResume and onPause mark the
 * thread active or not, and onDestroy ends any recording, closes the emoji popup and disposes the
 * subscriptions. Picked files, paging, downloads and the long-press menu follow ChatViewActivity's
 * rules, but with no react action, reaction picker or nested thread.
 */
package com.beldavio.android_app.ui.chat.messages

import android.app.Activity
import android.app.Dialog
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
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.api.rpc.FileAttachment
import app.chat.adapter2.ChatMessagesAdapter
import app.chat.adapter2.ChatThreadAttachListener
import app.chat.adapter2.ChatThreadDeleteClickListener
import app.chat.adapter2.ChatThreadEmojiPopupDismissListener
import app.chat.adapter2.ChatThreadFocusListener
import app.chat.adapter2.ChatThreadInputCallback
import app.chat.adapter2.ChatThreadInputContentListener
import app.chat.adapter2.ChatThreadInputListener
import app.chat.adapter2.ChatThreadSendListener
import app.chat.adapter2.ChatThreadVoiceListener
import app.chat.group.ThreadEntry
import app.chat.list.ChatViewModel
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import javax.inject.Inject

/**
 * The replies to one message (a chat of type "thread" whose id is that message's uuid): the
 * parent message in the toolbar, its replies, and the same input as a conversation.
 */
class ChatThreadActivity : DaggerAppCompatActivity(), ChatMessagesAdapter.ItemListener,
    MessagesList.ScrollEventListener {

    /**
     * Only passed to autoDownloadFiles when messages arrive.
     */
    @Inject
    lateinit var preferences: YayPreferences

    @Inject
    lateinit var viewModelFactory: ChatViewModelFactory

    lateinit var binding: ChatConversationBinding
    lateinit var viewModel: ChatViewModel
    /**
     * Holds the send, reaction and file-read subscriptions, all disposed in onDestroy.
     */
    val disposables = CompositeDisposable()
    /**
     * Set once in onCreate, and stays null if onCreate returned early for missing ids.
     */
    var messagesAdapter: ChatMessagesAdapter? = null
    var emojiPopup: EmojiPopup? = null

    /**
     * The dialog shown over the thread (the voice note recorder), if any.
     */
    var activePopup: Dialog? = null

    /**
     * resetVoiceNoteState stops and releases whatever recorder is held here, then sets it back to
     * null.
     */
    var recorder: MediaRecorder? = null

    /**
     * The file of the last voice note recorded.
     */
    var voiceFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val userId = intent.getStringExtra(ChatViewActivity.EXTRA_USER_ID)
        val chatId = intent.getStringExtra(ChatViewActivity.EXTRA_CHAT_ID)
        // Both ids are required. Without them the screen finishes and returns before the binding
        // and view model exist, and Android then skips onStart and onResume; onDestroy touches
        // none of the lateinit fields.
        if (userId == null || chatId == null) {
            AppLog.log(Log.ERROR, TAG, "Missing user id or thread id")
            finish()
            return
        }
        // Defaults to "thread", so an intent carrying only the two ids still opens a thread.
        val chatType = intent.getStringExtra(ChatViewActivity.EXTRA_CHAT_TYPE) ?: CHAT_TYPE_THREAD

        // Uses the conversation screen's layout; only the list, the input and the toolbar are
        // looked up, and the remaining binding slots are null or the root itself.
        val root = layoutInflater.inflate(R.layout.activity_chat_view, null) as ConstraintLayout
        binding = ChatConversationBinding(
            root, root.findViewById<MessagesList>(R.id.messages_list), null, null, null, null, null, null,
            root.findViewById<ChatMessageInput>(R.id.message_input), root, null, null, root, null,
            root.findViewById<ChatViewToolbar>(R.id.toolbar)
        )
        setContentView(binding.root)
        // Makes the layout's toolbar the action bar, so the up button and the menu below appear on
        // it.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setTitle(getString(R.string.thread))

        viewModel = ViewModelProvider(this, viewModelFactory)[ChatViewModel::class.java]
        // Points the view model at this thread before any of its LiveData is observed below.
        viewModel.setChat(userId, chatType, chatId)

        val adapter = ChatMessagesAdapter(userId, chatType, this, this)
        messagesAdapter = adapter
        binding.messagesList.adapter = adapter
        binding.messagesList.setScrollEventListener(this)

        val input = binding.messageInput
        input.submitListener = ChatThreadSendListener(this)
        input.attachmentsListener = ChatThreadAttachListener(this)
        input.voiceNoteListener = ChatThreadVoiceListener(this)
        input.typingListener = ChatThreadInputListener(this)
        input.setOnCommitContentListener(ChatThreadInputContentListener(this))
        input.onFocusChangeListener = ChatThreadFocusListener(this)

        // Built over the root view for the input's inner EditText; both popup listeners receive
        // this activity.
        emojiPopup = EmojiPopup.Builder.fromRootView(binding.root)
            .setOnEmojiPopupShownListener(ChatThreadInputCallback(this))
            .setOnEmojiPopupDismissListener(ChatThreadEmojiPopupDismissListener(this))
            .build(input.binding.messageInput)

        // The parent message is shown as the toolbar's subtitle.
        viewModel.chat?.observe(this) { resource ->
            resource?.data?.let { parent -> binding.toolbar.setStatus(parent.header.text ?: "") }
        }
        viewModel.getChatResource().observe(this) { resource ->
            val chat = resource?.data ?: return@observe
            // Ticks count everyone in the thread except the local user; for example, members A, B
            // and the local user U give the set {A, B}.
            adapter.setSelectedMessages(chat.members.map { it.uuid }.filter { it != userId }.toSet())
            // The adapter gets its own ArrayList copy of the messages.
            adapter.setMessages(ArrayList(chat.messages))
            viewModel.autoDownloadFiles(preferences, chat.messages)
            // One unread message from anyone else is enough for the whole chat to be marked read;
            // the user's own messages never trigger it.
            if (chat.messages.any { it.header.senderId != userId && !it.isReadBy(userId) }) {
                viewModel.markChatRead(chat)
            }
        }
        viewModel.downloadingFilesData.observe(this) { files -> adapter.setTypingUsers(files ?: emptyMap()) }
    }

    override fun onResume() {
        super.onResume()
        // The thread counts as active only between onResume and onPause.
        viewModel.setActiveChat(true)
    }

    override fun onPause() {
        super.onPause()
        viewModel.setActiveChat(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends any recording before the screen goes, so the recorder is released and its dialog is
        // closed.
        resetVoiceNoteState()
        emojiPopup?.dismiss()
        disposables.dispose()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.chat_view, menu)
        // The chat options item is hidden here; ChatViewActivity shows it only for "channel"
        // chats.
        menu.findItem(R.id.action_chat_options).isVisible = false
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
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun hideKeyboard() {
        // With nothing focused there is no keyboard to hide.
        val view = currentFocus ?: return
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Ends a recording in progress; the recorded file is kept.
     */
    fun resetVoiceNoteState() {
        // stop() throws when no valid audio was captured, for example when it is called straight
        // after start; the error is logged, and the recorder is released anyway.
        recorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
                AppLog.log(Log.DEBUG, TAG, "resetVoiceNoteState(): stop failed: $e")
            }
            it.release()
        }
        // Cleared after release, so a second call finds no recorder and only deals with the
        // dialog.
        recorder = null
        activePopup?.dismiss()
        activePopup = null
    }

    /**
     * Success needs no handling here; any error shows a snackbar over the thread.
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
        // Only the file picker's result is used, and only with RESULT_OK and data.
        if (requestCode != REQUEST_FILES || resultCode != Activity.RESULT_OK || data == null) return
        val uris = FileUtils.pickedUris(data)
        if (uris.isEmpty()) return
        // Reads through ChatViewActivity.readFilesInto, which reads on the io scheduler and adds
        // the files to this binding's input, reporting a file that is too large or unreadable.
        disposables.add(ChatViewActivity.readFilesInto(contentResolver, binding, uris))
    }

    override fun onScrollEvent(itemCount: Int, firstVisible: Int, lastVisible: Int) {
        // The oldest loaded message is at the end of the list, so more is loaded when the last
        // visible position is within 5 of it; with 40 items, lastVisible 35 loads (35 >= 35) and
        // 34 does not. Nothing is asked for before the chat has loaded.
        if (itemCount > 0 && lastVisible >= itemCount - 5 && viewModel.getChat() != null) {
            viewModel.loadMore2()
        }
    }

    override fun onItemClick(view: View, item: ThreadEntry) {
        // A reaction chip carries its emoji in the inner reaction TextView; any other view gives
        // null here.
        val reactionText = if (view.id == R.id.reaction_chip) view.findViewById<TextView>(R.id.reaction) else null
        if (reactionText != null) {
            disposables.add(
                viewModel.toggleReaction(item, reactionText.text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { Snackbar.make(binding.root, R.string.reaction_failed, Snackbar.LENGTH_SHORT).show() })
            )
        } else if (view.tag is String) {
            // The media is found by the uuid held in the view's tag; a sticky item, or a tag with
            // no matching media, is not downloaded.
            val media = item.media.firstOrNull { it.uuid == view.tag }
            if (media != null && !media.sticky) viewModel.downloadFiles(this, listOf(media))
        }
    }

    /**
     * Offers reply, copy and, for the local user's own messages, delete.
     */
    override fun onItemLongClick(view: View, item: ThreadEntry): Boolean {
        // Compared with the local user id, so delete is offered only on the user's own replies.
        val own = item.header.senderId == viewModel.getLocalUserId()
        // The tapped row's index is looked up in this list, so the order here is the order shown.
        val actions = ArrayList<Int>()
        actions.add(R.string.reply)
        actions.add(R.string.copy)
        if (own) actions.add(R.string.delete)
        MaterialAlertDialogBuilder(this)
            .setItems(actions.map { getString(it) }.toTypedArray()) { _, which ->
                when (actions[which]) {
                    R.string.reply -> binding.messageInput.setQuotedMessage(item)
                    // The snackbar shows only when copyMessageText2 returns true.
                    R.string.copy -> if (viewModel.copyMessageText2(this, item.header.uuid)) {
                        Snackbar.make(binding.root, R.string.message_copied, Snackbar.LENGTH_SHORT).show()
                    }
                    // Deleting takes a second confirmation; the positive button gives the message
                    // uuid to ChatThreadDeleteClickListener.
                    R.string.delete -> MaterialAlertDialogBuilder(this)
                        .setMessage(R.string.delete_message_confirm)
                        .setPositiveButton(R.string.delete, ChatThreadDeleteClickListener(this, item.header.uuid))
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            }
            .show()
        // Always true, so the long press is consumed.
        return true
    }

    companion object {
        private const val TAG = "ChatThreadActivity"
        private const val CHAT_TYPE_THREAD = "thread"
        private const val REQUEST_FILES = 1

        /**
         * Uses ChatViewActivity's extra keys so onCreate reads them back under the same names; the
         * message id becomes the chat id, and the type is "thread".
         */
        @JvmStatic
        fun createIntent(context: Context, userId: String, messageId: String): Intent =
            Intent(context, ChatThreadActivity::class.java)
                .putExtra(ChatViewActivity.EXTRA_USER_ID, userId)
                .putExtra(ChatViewActivity.EXTRA_CHAT_TYPE, CHAT_TYPE_THREAD)
                .putExtra(ChatViewActivity.EXTRA_CHAT_ID, messageId)
    }
}
