/*
 * Adds one chosen contact to an existing chat channel whose type and id come in the launching
 * intent. onCreate checks that a local chat user and both extras exist, then connects the contact
 * adapter. It merges the chat resource and the member list into the view model's filteredMembers.
 * Three LiveData observers then drive the list contents, the selection highlight and the swap
 * between the loading indicator and the list. Contact clicks write the selection into
 * viewModel.memberIds. The complete menu action reads that selection, calls addUserToChannel on an
 * IO thread, and finishes with RESULT_OK on success or shows a toast on error. The pending request
 * lives in disposables until onStop.
 */
package com.beldavio.android_app.ui.chat

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldavio.android_app.R
import app.chat.list.ChatMembersViewModel
import app.chat.list.ChatObserver
import app.chat.list.ChatViewModelFactory
import app.chat.list.ContactsObserver
import app.chat.list.LoadingStartConsumer
import app.chat.list.LoadingStopAction
import app.chat.adapter.ChatContactAdapter
import app.chat.adapter.ConversationItem
import app.calls.data.Resource
import app.calls.data.Status2
import app.prefs.YayPreferences
import app.chat.repository.ChannelMemberAddErrorLogger
import app.chat.repository.ResponseChecker
import app.ui.binding.SelectMembersBinding
import app.util.AppLog
import dagger.android.support.DaggerAppCompatActivity
import app.api.dto.ApiResponse
import com.beldavio.android_app.yaypi.models.ApiChatChannel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ChatInviteActivity : DaggerAppCompatActivity(), ChatContactAdapter.OnContactClickListener {
    private lateinit var binding: SelectMembersBinding
    lateinit var viewModelFactory: ChatViewModelFactory
    lateinit var preferences: YayPreferences // to get current user

    private lateinit var viewModel: ChatMembersViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectMembersBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.invite_choose_members)
        }

        // A missing chat user id ends the screen before any views or view model state are set up.
        // The return is needed because finish() does not stop the rest of onCreate from running.
        val localId = preferences.chatUserUuid
        if (localId == null) {
            AppLog.log(Log.ERROR, TAG, "No Local UserID Found")
            AppLog.logException(RuntimeException("No Local UserID Found"))
            finish()
            return
        }

        val chatType = intent.getStringExtra(EXTRA_CHAT_TYPE)
        val chatId = intent.getStringExtra(EXTRA_CHAT_ID)
        // Both extras are required, because observeChat and the later addUserToChannel call use
        // them. If either is absent, the activity closes the same way as above.
        if (chatType == null || chatId == null) {
            AppLog.log(Log.ERROR, TAG, "No ChatType or ChatID provided in Intent")
            AppLog.logException(java.lang.RuntimeException("No ChatType or ChatID provided in Intent"))
            finish()
            return
        }

        contactChooser = ChatContactAdapter(this, this)
        binding.list.adapter = contactChooser
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.list.layoutManager = layoutManager

        // initializing ViewModels
        viewModel = ViewModelProvider(this, viewModelFactory).get(ChatMembersViewModel::class.java)
        // Stored on the view model so that the complete action can read it later as the channel
        // id.
        viewModel.chatId = chatId // for intent passed chatId

        // for getting chat info
        viewModel.chatResource = viewModel.chatRepository.observeChat(localId, chatType, chatId)
        // A fresh MediatorLiveData is created on each onCreate, and both sources are attached
        // before observing. Each time chatResource or chatMembers emits, its observer object runs
        // against the view model.
        viewModel.filteredMembers = MediatorLiveData()
        viewModel.filteredMembers.addSource(viewModel.chatResource, ChatObserver<Any>(viewModel))
        viewModel.filteredMembers.addSource(viewModel.chatMembers, ContactsObserver<Any>(viewModel))

        viewModel.filteredMembers.observe(this, object : Observer<Resource<List<ConversationItem>>> {
            override fun onChanged(response: Resource<List<ConversationItem>>) {
                val contacts = response.data
                // A null list is ignored, and so is an empty list while the source is still
                // LOADING, which keeps the current rows. An empty list with any other status
                // clears the adapter and shows the list.
                if (contacts != null && (!contacts.isEmpty() || response.source != Status2.LOADING)) {
                    contactChooser.updateContacts(contacts)
                    doShowContacts()
                }
            }
        })

        // Pushes the current selection into the adapter so that it can mark the chosen rows.
        viewModel.memberIds.observe(this, object : Observer<Set<String>?> {
            override fun onChanged(selected: Set<String>?) {
                if (selected != null) {
                    contactChooser.setSelectedIds(selected)
                }
            }
        })

        // While loading is true, the list is hidden behind the indicator. When it turns false, the
        // same visibility switch as a data update is used.
        viewModel.loading.observe(this, object : Observer<Boolean> {
            override fun onChanged(loading: Boolean) {
                if (loading) {
                    binding.loadingIndicator.setVisibility(View.VISIBLE)
                    binding.list.setVisibility(View.GONE)
                } else {
                    doShowContacts()
                }
            }
        })

    }

    private fun doShowContacts() {
        binding.loadingIndicator.setVisibility(View.GONE)
        binding.list.setVisibility(View.VISIBLE)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.complete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private val disposables = CompositeDisposable()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // During a running request, every menu item, including Up, is consumed and does nothing.
        if (viewModel.loading.value == true) {
            return true
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        } else if (item.itemId == R.id.action_complete) {
            val memberIds = viewModel.memberIds.value
            if (memberIds == null || memberIds.isEmpty()) {
                Toast.makeText(this, R.string.no_contacts_selected, Toast.LENGTH_SHORT).show()
                return true
            }
            disposables.add(
                if (viewModel.loading.value == true) {
                    Completable.error { IllegalStateException("Already processing") }
                } else {
                    val selectedIds = viewModel.memberIds.value
                    if (selectedIds != null && !selectedIds.isEmpty()) {
                        // Only the first selected contact is invited
                        val userId = selectedIds.iterator().next()
                        val repository = viewModel.chatRepository
                        val channelId = viewModel.chatId
                        // The !! throws at once, inside this click handler, if the repository has
                        // no current user id; it is not routed through the error callback.
                        val currentUserId = repository.getCurrentUserId()!!
                        // The network call is subscribed on the IO scheduler, and any error is
                        // passed to the logger before it reaches the subscriber.
                        val added = (repository.yaypiService.addUserToChannel(currentUserId, channelId, userId) as Single<ApiResponse<ApiChatChannel>>)
                                .subscribeOn(Schedulers.io())
                                .doOnError(ChannelMemberAddErrorLogger)
                        // A successful response goes to ResponseChecker before the result is
                        // dropped to a Completable. doOnSubscribe and doFinally set and clear the
                        // view model's loading flag, which blocks the menu checks above for the
                        // whole request.
                        added.doOnSuccess(ResponseChecker<ApiChatChannel>(repository, channelId, userId))
                            .ignoreElement()
                            .doOnSubscribe(LoadingStartConsumer(viewModel))
                            .doFinally(LoadingStopAction(viewModel))
                    } else {
                        Completable.error { IllegalStateException("No contact selected") }
                    }
                }.observeOn(AndroidSchedulers.mainThread()).subscribe(
                    object : Action {
                        override fun run() {
                            setResult(RESULT_OK)
                            finish()
                        }
                    },
                    object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            Toast.makeText(this@ChatInviteActivity, getString(R.string.invite_error), Toast.LENGTH_SHORT).show()
                        }
                    }
                ))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // clear() disposes any request still in flight, so neither callback runs after the
        // activity stops. The composite can still accept new subscriptions afterwards.
        disposables.clear();
    }

    // Contact click listener

    private lateinit var contactChooser: ChatContactAdapter

    override fun onContactClick(view: View, pos: Int, contact: ConversationItem) {
        // Clicking the selected contact removes it from the existing set. Clicking any other
        // contact replaces the selection with a new set holding only that key. Either way,
        // assigning the value notifies the memberIds observer.
        var memberIds = viewModel.memberIds.value ?: HashSet()
        if (memberIds.contains(contact.key)) {
            memberIds.remove(contact.key)
        } else {
            // Only one contact can be selected at a time
            memberIds = HashSet()
            memberIds.add(contact.key)
        }
        viewModel.memberIds.value = memberIds
    }

    override fun onContactLongClick(view: View, pos: Int, contact: ConversationItem): Boolean {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    companion object {
        @JvmField
        val ITEM_INDEX = 0

        private const val TAG = "ChatInviteActivity"
        /**
         * Callers must put both extras under these keys, or onCreate finishes right away.
         */
        private const val EXTRA_CHAT_TYPE = "com.beldavio.extra.CHAT_TYPE"
        private const val EXTRA_CHAT_ID = "com.beldavio.extra.CHAT_ID"
    }
}
