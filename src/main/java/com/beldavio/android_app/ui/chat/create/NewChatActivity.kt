/*
 * Hosts the start-a-chat screen as a ViewPager2 of NewChatSelectFragment pages, one per entry in
 * CHAT_VIEW_IDS, with tab titles set by TabLayoutMediator. The fragments call back into this
 * activity through its two Listener interfaces. A contact tap runs addChatContact on the io
 * scheduler and hands the result to StartChatConsumer. A confirmed option joins
 * viewModel.selectedChat through joinChannel and ends in finishWithResult. The new-group menu item
 * starts NewChatGroupMembersActivity for a result, and a RESULT_OK from it closes this screen too;
 * every subscription sits in one CompositeDisposable that onDestroy disposes.
 */
package com.beldavio.android_app.ui.chat.create

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.chat.adapter.ChatErrorConsumer
import app.chat.adapter.ConversationItem
import app.chat.adapter.NewChatSelectFragment
import app.chat.adapter.NewChatSelectViewModel
import app.chat.adapter.StartChatConsumer
import app.chat.list.ChatViewModelFactory
import app.ui.action.ConfirmationBottomSheetFragment
import app.util.AppLog
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Starts a chat: tabs for contacts (0), joined chats (1) and public groups (2). A contact is
 * added as a chat friend and its chat opened; a public group is joined after confirmation, and
 * the groups tab's "New group" creates one.
 */
class NewChatActivity : DaggerAppCompatActivity(), NewChatSelectFragment.Listener,
    ConfirmationBottomSheetFragment.Listener {

    /**
     * The views this screen uses from R.layout.activity_new_chat.
     */
    class Binding(val root: ConstraintLayout) {
        /**
         * The !! makes a layout without these ids fail here, when the binding is built, rather
         * than later at first use.
         */
        val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)!!
        val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)!!
    }

    /**
     * Dagger fills this inside DaggerAppCompatActivity.onCreate, which runs at the super call, so
     * it is already set when the view model is created below.
     */
    @Inject
    lateinit var viewModelFactory: ChatViewModelFactory

    lateinit var binding: Binding
    private lateinit var viewModel: NewChatSelectViewModel
    /**
     * Holds the addChatContact and joinChannel subscriptions; disposing it in onDestroy cancels
     * them, so their callbacks stop once the activity is gone.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and then set as the content view; the cast fails at once if the
        // layout's root is not a ConstraintLayout.
        binding = Binding(layoutInflater.inflate(R.layout.activity_new_chat, null) as ConstraintLayout)
        setContentView(binding.root)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.new_chat)
        }
        // Scoped to this activity, so it survives configuration changes, and any other caller
        // asking this activity's store for NewChatSelectViewModel gets the same instance.
        viewModel = ViewModelProvider(this, viewModelFactory)[NewChatSelectViewModel::class.java]

        // The page count follows CHAT_VIEW_IDS, so adding an id adds a page, and each page is
        // built from the id at its own position.
        binding.viewPager.adapter = object : FragmentStateAdapter(this as AppCompatActivity) {
            override fun getItemCount(): Int = NewChatSelectFragment.CHAT_VIEW_IDS.size
            override fun createFragment(position: Int): Fragment =
                NewChatSelectFragment.newInstance(NewChatSelectFragment.CHAT_VIEW_IDS[position])
        }
        // Titles go by position only: 0 is contacts, 1 is chats, and 2 or any higher position
        // falls to else and reads as groups.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.setText(
                when (position) {
                    0 -> R.string.new_chat_tab_contacts
                    1 -> R.string.new_chat_tab_chats
                    else -> R.string.new_chat_tab_groups
                }
            )
        }.attach()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        if (item.itemId == R.id.action_new_group) {
            // Started for a result so onActivityResult can close this screen once the group has
            // been created.
            startActivityForResult(Intent(this, NewChatGroupMembersActivity::class.java), REQUEST_NEW_GROUP)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The new group was created and opened: this screen is done too.
        if (requestCode == REQUEST_NEW_GROUP && resultCode == RESULT_OK) finish()
    }

    /**
     * Adds the contact as a chat friend, then opens the chat with it.
     */
    override fun onContactClick(contact: ConversationItem?) {
        // A null contact, or one with a null key, does nothing.
        val key = contact?.key ?: return
        val repository = viewModel.chatRepository
        val userId = repository.getCurrentUserId() ?: return
        // Skips the tap while the view model reports loading; the chain below sets loading to true
        // on subscribe and back to false when it ends, after success or error.
        if (viewModel.isLoading) return
        // The response is reduced to its status message, or "" when absent because an RxJava 2 map
        // may not return null, and is passed on the main thread to StartChatConsumer with the
        // contact's key and label; errors go to ChatErrorConsumer.
        disposables.add(
            repository.addChatContact(userId, key)
                .subscribeOn(Schedulers.io())
                .map { response -> response.statusMessage ?: "" }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewModel.loading.value = true }
                .doFinally { viewModel.loading.value = false }
                .subscribe(StartChatConsumer(this, key, contact.label), ChatErrorConsumer(this))
        )
    }

    /**
     * Request 1 joins the public group picked in the groups tab.
     */
    override fun onOptionSelected(requestId: Int) {
        // Any other request id from the confirmation sheet is ignored.
        if (requestId != REQUEST_JOIN_GROUP) return
        // With no group selected in the shared view model, nothing happens.
        val chat = viewModel.selectedChat.value ?: return
        val repository = viewModel.chatRepository
        val userId = repository.getCurrentUserId() ?: return
        // On success the group is opened as type "channel" and returned to the caller; a failure
        // is only logged, and the screen stays open.
        disposables.add(
            repository.yaypiService.joinChannel(userId, chat.uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ finishWithResult(chat.uuid, "channel", chat.name) }, { e ->
                    AppLog.log(Log.ERROR, TAG, "joinChannel(): $e")
                })
        )
    }

    /**
     * Opens the chat that was started and returns its id, type and name to the caller.
     */
    fun finishWithResult(id: String?, type: String, name: String?) {
        // Without an id or a signed-in user the chat is not opened, but the result is still set
        // and the screen still closes.
        val userId = viewModel.chatRepository.getCurrentUserId()
        if (id != null && userId != null) {
            startActivity(ChatViewActivity.createIntent(this, userId, type, id))
        }
        setResult(
            RESULT_OK,
            Intent().putExtra(EXTRA_CHAT_ID, id).putExtra(EXTRA_CHAT_TYPE, type).putExtra(EXTRA_CHAT_NAME, name)
        )
        finish()
    }

    companion object {
        private const val TAG = "NewChatActivity"
        /**
         * Request 1 is matched in onOptionSelected and request 2 in onActivityResult, so the two
         * must stay distinct.
         */
        private const val REQUEST_JOIN_GROUP = 1
        private const val REQUEST_NEW_GROUP = 2
        const val EXTRA_CHAT_ID = "com.beldavio.extra.CHAT_ID"
        const val EXTRA_CHAT_TYPE = "com.beldavio.extra.CHAT_TYPE"
        const val EXTRA_CHAT_NAME = "com.beldavio.extra.CHAT_NAME"
    }
}
