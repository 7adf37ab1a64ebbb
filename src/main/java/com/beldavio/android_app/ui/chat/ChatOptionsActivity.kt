/*
 * Shows the options of one chat for the local chat user. onCreate checks the required extras,
 * inflates the layout into Binding and observes the chat from the view model's repository; each
 * emission refreshes the name, mute switch, admin-only buttons and member list. Buttons start
 * RxJava work held in disposables, open confirmation or rename dialogs, or start
 * ChatInviteActivity with the same extras. onDestroy disposes the pending work.
 */
package com.beldavio.android_app.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.group.UserInfo
import app.chat.list.ChatMembersViewModel
import app.chat.list.ChatParticipantsAdapter
import app.chat.list.ChatViewModelFactory
import app.chat.list.DeleteChatClickListener
import app.chat.list.LeaveChatClickListener
import app.chat.list.MuteChatErrorConsumer
import app.chat.list.RenameChatClickListener
import app.chat.repository.ChannelUserRunnable
import app.chat.repository.RemoveChannelMemberErrorLogger
import app.prefs.YayPreferences
import app.util.AppLog
import com.beldavio.android_app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Options of a group chat: its name (rename), mute, members (with the admin badge; the admin may
 * remove members or invite one), leave, and delete for the admin. Started with the chat type and
 * chat id extras.
 */
class ChatOptionsActivity : DaggerAppCompatActivity(), ChatParticipantsAdapter.ParticipantClickListener {

    /**
     * The views this screen uses from R.layout.activity_chat_options.
     */
    class Binding(val root: ConstraintLayout) {
        /**
         * Each lookup ends in !!, so building a Binding throws a NullPointerException at once if
         * the layout lacks any of these ids.
         */
        val chatName: TextView = root.findViewById(R.id.tv_chat_name)!!
        val muteSwitch: SwitchCompat = root.findViewById(R.id.switch_mute)!!
        val members: RecyclerView = root.findViewById(R.id.recycler_view)!!
        val renameButton: Button = root.findViewById(R.id.btn_rename)!!
        val inviteButton: Button = root.findViewById(R.id.btn_invite)!!
        val leaveButton: Button = root.findViewById(R.id.btn_leave)!!
        val deleteButton: Button = root.findViewById(R.id.btn_delete)!!
    }

    @Inject
    lateinit var preferences: YayPreferences

    @Inject
    lateinit var viewModelFactory: ChatViewModelFactory

    /**
     * Assigned only after the extras check in onCreate; an activity that finished early never sets
     * it, and onDestroy does not touch it.
     */
    lateinit var binding: Binding
    lateinit var viewModel: ChatMembersViewModel
    /**
     * Created with the activity, so onDestroy can dispose it even after an early finish; work
     * added after dispose is disposed immediately.
     */
    val disposables = CompositeDisposable()
    private lateinit var chatType: String
    private lateinit var participantsAdapter: ChatParticipantsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val localId = preferences.chatUserUuid
        val type = intent.getStringExtra(EXTRA_CHAT_TYPE)
        val chatId = intent.getStringExtra(EXTRA_CHAT_ID)
        // All three are required; if any is missing, the activity logs and finishes before any
        // layout is set, and return skips the rest of onCreate.
        if (localId == null || type == null || chatId == null) {
            AppLog.log(Log.ERROR, TAG, "No chat user, chat type or chat id")
            finish()
            return
        }
        chatType = type

        binding = Binding(layoutInflater.inflate(R.layout.activity_chat_options, null) as ConstraintLayout)
        setContentView(binding.root)
        // supportActionBar is null under a theme without an action bar, and then the title and up
        // arrow are skipped.
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.chat_options)
        }

        viewModel = ViewModelProvider(this, viewModelFactory)[ChatMembersViewModel::class.java]
        // The view model outlives a configuration change, but chatId and chatResource are set
        // again on every onCreate, before chatResource is observed below.
        viewModel.chatId = chatId
        viewModel.chatResource = viewModel.chatRepository.observeChat(localId, type, chatId)

        participantsAdapter = ChatParticipantsAdapter(localId, this, this)
        binding.members.layoutManager = LinearLayoutManager(this)
        binding.members.adapter = participantsAdapter

        // The observer is tied to this activity's lifecycle; a null resource or null data leaves
        // the screen as it was.
        viewModel.chatResource.observe(this) { resource ->
            val chat = resource?.data ?: return@observe
            binding.chatName.text = chat.channel.name ?: ""
            binding.muteSwitch.isChecked = chat.isMuted
            // Delete and invite are shown only when isCurrentUser matches the local id; leave
            // stays visible for everyone.
            val admin = chat.isCurrentUser(localId)
            binding.deleteButton.visibility = if (admin) View.VISIBLE else View.GONE
            binding.inviteButton.visibility = if (admin) View.VISIBLE else View.GONE
            participantsAdapter.adminChecker = chat
            participantsAdapter.contacts = chat.members
            participantsAdapter.notifyDataSetChanged()
        }

        // A click listener, not a checked-change listener, so setting isChecked from the observer
        // sends no request; setChatPinned receives the state after the click, and errors go to
        // MuteChatErrorConsumer.
        binding.muteSwitch.setOnClickListener {
            disposables.add(
                viewModel.chatRepository.setChatPinned(chatType, chatId, binding.muteSwitch.isChecked)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, MuteChatErrorConsumer(this))
            )
        }
        binding.renameButton.setOnClickListener {
            val nameInput = EditText(this)
            // The input starts with the shown name, and RenameChatClickListener is given this same
            // input.
            nameInput.setText(binding.chatName.text)
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.rename_chat)
                .setView(nameInput)
                .setPositiveButton(R.string.rename, RenameChatClickListener(this, nameInput))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        binding.inviteButton.setOnClickListener {
            // Passes the chat type and id under the same extra keys this activity reads.
            startActivity(
                Intent(this, ChatInviteActivity::class.java)
                    .putExtra(EXTRA_CHAT_TYPE, chatType)
                    .putExtra(EXTRA_CHAT_ID, chatId)
            )
        }
        binding.leaveButton.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setMessage(R.string.leave_chat_confirm)
                .setPositiveButton(R.string.leave_chat, LeaveChatClickListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        binding.deleteButton.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setMessage(R.string.delete_chat_confirm)
                .setPositiveButton(R.string.delete, DeleteChatClickListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * The up arrow goes through the back dispatcher, so it behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A tap on a member's remove icon removes that member from the group.
     */
    override fun onItemClick(view: View, position: Int, contact: UserInfo) {
        // Only the remove icon acts; taps elsewhere on a row do nothing, and a null current user
        // id also ends it.
        if (view.id != R.id.iv_remove) return
        val repository = viewModel.chatRepository
        val userId = repository.getCurrentUserId() ?: return
        // The removal runs on the io scheduler; ChannelUserRunnable runs only after it completes,
        // and an error is logged by doOnError before onErrorComplete swallows it, so subscribe()
        // without an error handler never receives one.
        disposables.add(
            repository.yaypiService.removeUserFromChannel(userId, viewModel.chatId, contact.uuid)
                .subscribeOn(Schedulers.io())
                .doOnComplete(ChannelUserRunnable(repository, viewModel.chatId, contact.uuid))
                .doOnError(RemoveChannelMemberErrorLogger)
                .onErrorComplete()
                .subscribe()
        )
    }

    companion object {
        private const val TAG = "ChatOptionsActivity"
        const val EXTRA_CHAT_TYPE = "com.beldavio.extra.CHAT_TYPE"
        const val EXTRA_CHAT_ID = "com.beldavio.extra.CHAT_ID"

        /**
         * Builds the intent with both extras that onCreate requires.
         */
        @JvmStatic
        fun createIntent(context: Context, chatType: String, chatId: String): Intent =
            Intent(context, ChatOptionsActivity::class.java)
                .putExtra(EXTRA_CHAT_TYPE, chatType)
                .putExtra(EXTRA_CHAT_ID, chatId)
    }
}
