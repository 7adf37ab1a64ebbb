/*
 * Builds a new group in two steps. An embedded NewChatSelectFragment, created with id 0, reports
 * contact taps, and each tap toggles that contact in the shared NewChatSelectViewModel, whose
 * selectedContacts also drives the subtitle count. The complete item then starts
 * NewChatGroupDetailsActivity for a result. The returned GroupRequest gets the selected contacts
 * as participants and goes to createChatGroup, while NewChatViewModel's loading shows and hides
 * the progress bar. On success the new channel is opened and this screen closes with RESULT_OK,
 * which also closes NewChatActivity when it started this one.
 */
package com.beldavio.android_app.ui.chat.create

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.api.dto.ContactInfo
import app.api.dto.GroupRequest
import app.chat.adapter.ConversationItem
import app.chat.adapter.LoadingHideAction
import app.chat.adapter.LoadingShowConsumer
import app.chat.adapter.NewChatSelectFragment
import app.chat.adapter.NewChatSelectViewModel
import app.chat.adapter.NewChatViewModel
import app.chat.list.ChatViewModelFactory
import app.util.AppLog
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Creates a group: the contacts tab picks the members (each tap toggles one), "Done" asks for the
 * group's details (NewChatGroupDetailsActivity), then the group is created and opened.
 */
class NewChatGroupMembersActivity : DaggerAppCompatActivity(), NewChatSelectFragment.Listener {

    @Inject
    lateinit var viewModelFactory: ChatViewModelFactory

    /**
     * Both view models come from one provider: this one holds the selection, and the one below
     * holds the loading state and the settings sent.
     */
    private lateinit var selectViewModel: NewChatSelectViewModel
    private lateinit var viewModel: NewChatViewModel
    private lateinit var progress: ProgressBar
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_chat_group_members)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.new_group)
        }
        progress = findViewById(R.id.loading_indicator)!!
        val provider = ViewModelProvider(this, viewModelFactory)
        selectViewModel = provider[NewChatSelectViewModel::class.java]
        viewModel = provider[NewChatViewModel::class.java]
        // A null loading value counts as not loading and hides the bar.
        viewModel.loading.observe(this) { loading -> progress.visibility = if (loading == true) View.VISIBLE else View.GONE }
        // The subtitle follows every change to the selection, and a null list counts as 0 members.
        selectViewModel.selectedContacts.observe(this) { selected ->
            supportActionBar?.subtitle = getString(R.string.members_selected, selected?.size ?: 0)
        }
        // Only on a first start; after recreation the fragment manager restores the fragment
        // itself, and replacing it again would put a fresh fragment in place of the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, NewChatSelectFragment.newInstance(0))
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * Every tap toggles the contact in the selection.
     */
    override fun onContactClick(contact: ConversationItem?) {
        if (contact != null) selectViewModel.toggleContact(contact)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.complete, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            R.id.action_complete -> {
                // A null selection and an empty one both block going on to the details screen.
                if (selectViewModel.selectedContacts.value.isNullOrEmpty()) {
                    Toast.makeText(this, R.string.no_contacts_selected, Toast.LENGTH_SHORT).show()
                } else {
                    startActivityForResult(Intent(this, NewChatGroupDetailsActivity::class.java), REQUEST_DETAILS)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_DETAILS || resultCode != RESULT_OK || data == null) return
        // A result without the extra is ignored.
        val request = data.getSerializableExtra(NewChatGroupDetailsActivity.EXTRA_GROUP_REQUEST) as GroupRequest? ?: return
        createGroup(request)
    }

    private fun createGroup(request: GroupRequest) {
        val repository = viewModel.chatRepository
        // Without a signed-in user nothing is sent, and the details just entered are dropped
        // silently.
        val userId = repository.getCurrentUserId() ?: return
        // Each selected contact becomes a ContactInfo carrying only its key; the request from the
        // details screen is changed in place and then stored in viewModel.settings and sent.
        request.setParticipants(selectViewModel.selectedContacts.value.orEmpty().map { ContactInfo(it.key) })
        viewModel.settings = request
        // Results are handled on the main thread; the progress bar is shown on subscribe and
        // hidden when the call ends, after success or error.
        disposables.add(
            repository.createChatGroup(userId, request)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(LoadingShowConsumer(viewModel))
                .doFinally(LoadingHideAction(viewModel))
                .subscribe({ response ->
                    val channel = response.result
                    // A success without a channel is treated as a failure, because there is no
                    // uuid to open.
                    if (response.isSuccess && channel != null) {
                        startActivity(ChatViewActivity.createIntent(this, userId, "channel", channel.uuid))
                        // RESULT_OK makes NewChatActivity finish as well, so neither create screen
                        // is left behind the new chat.
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        Toast.makeText(this, R.string.create_group_error, Toast.LENGTH_SHORT).show()
                    }
                }, { e ->
                    AppLog.log(Log.ERROR, TAG, "createGroup(): $e")
                    Toast.makeText(this, R.string.create_group_error, Toast.LENGTH_SHORT).show()
                })
        )
    }

    companion object {
        private const val TAG = "NewChatGroupMembers"
        /**
         * The only request started from here, the details screen, checked in onActivityResult.
         */
        private const val REQUEST_DETAILS = 1
    }
}
