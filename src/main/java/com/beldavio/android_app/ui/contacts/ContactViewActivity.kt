/*
 * Shows a single contact that arrives as intent extras and lets the user start a chat with it.
 * start packs a Contact2 into extras, and contactOf rebuilds it in onCreate. The contact is then
 * handed to ContactViewModel as an API contact, a phone contact or both. After the merge,
 * contactResult drives the header, title, photo and presence, and chatStatusLiveData drives the
 * menu. Address book numbers are read on an IO thread into a LiveData that feeds the numbers list,
 * and startChat runs an RxJava chain from the contact's platform profile to a chat lookup; both
 * subscriptions live in disposables until onDestroy.
 */
package com.beldavio.android_app.ui.contacts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import app.api.dto.UserProfile
import app.calls.data.Contact2
import app.calls.data.TypedNumber
import app.contacts.ChatStartConsumer
import app.contacts.ChatStartErrorConsumer
import app.contacts.ContactChatLookup
import app.contacts.ContactDetailsObserver
import app.contacts.ContactHasUuidPredicate
import app.contacts.ContactListMapper
import app.contacts.ContactPresenceMapper
import app.contacts.ContactViewModel
import app.contacts.ContactsLoadedConsumer
import app.contacts.ContactsObserver
import app.contacts.ContactsViewModelFactory
import app.main.core.ui.contacts.ContactInfoFragment
import app.ui.binding.ActivityContactViewBinding
import app.util.ChatFormatter
import app.util.ContactInvites
import app.util.ExtraUtils
import com.beldavio.android_app.R
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Optional
import javax.inject.Inject

/**
 * Shows one contact: name, photo, presence and (in ContactInfoFragment) its numbers. The contact
 * comes in the intent (see [start]); the chat action starts a chat with it, or invites it by SMS
 * when it is not on the platform.
 */
class ContactViewActivity : DaggerAppCompatActivity() {

    /**
     * Injected during super.onCreate, so it is set by the time onCreate builds the view model from
     * it.
     */
    @Inject
    lateinit var viewModelFactory: ContactsViewModelFactory
    lateinit var viewModel: ContactViewModel

    /** The contact's phone numbers, read once from the address book when an invite needs them. */
    var contactList: ArrayList<TypedNumber>? = null

    private lateinit var binding: ActivityContactViewBinding
    /**
     * Holds the address book read and the startChat chain, so onDestroy can drop whichever is
     * still pending.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts false and is set only from chatStatusLiveData; it is read when the options menu is
     * built, so it matters only after invalidateOptionsMenu.
     */
    private var chatAvailable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; setContentView attaches its root as the whole screen.
        binding = ActivityContactViewBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        setSupportActionBar(findViewById<Toolbar>(R.id.app_bar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Scoped to this activity, so after a rotation the same view model comes back with its
        // LiveData values.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ContactViewModel::class.java)
        // Rebuilt from the extras on every creation, including after a rotation.
        val contact = contactOf(intent)
        // An API contact carries its uuid in displayName; a phone contact has a phoneContactId.
        val apiContact = MutableLiveData<Contact2>()
        // A contact with both fields set fills both sources.
        if (contact.displayName != null) apiContact.value = contact
        val phoneContact = MutableLiveData<Contact2>()
        if (contact.phoneContactId != null) phoneContact.value = contact
        viewModel.mApiContact = apiContact
        viewModel.mPhoneContact = phoneContact
        // Runs only after both sources are assigned, because the merge works from them.
        ContactViewModel.mergeContacts(viewModel)
        // Each new merged contact swaps the presence source for a fresh one from
        // ContactPresenceMapper, and the previous source stops being observed.
        viewModel.statusLiveData = Transformations.switchMap(viewModel.contactResult, ContactPresenceMapper(viewModel))

        // The numbers list: the API extension row plus the address book numbers.
        val phoneNumbers = MutableLiveData<List<TypedNumber>>()
        // phoneNumbers is handed to ContactDetailsObserver and is also set by the address book
        // read below; ContactsObserver receives each list set on it.
        viewModel.mApiContact.observe(this, ContactDetailsObserver(viewModel, phoneNumbers))
        phoneNumbers.observe(this, ContactsObserver(viewModel))
        val phoneContactId = contact.phoneContactId
        if (phoneContactId != null) {
            // The query runs on an IO thread, and the result is set on the main thread, as
            // setValue requires. The list is copied into a new ArrayList; a failed read leaves
            // phoneNumbers unchanged.
            disposables.add(Single.fromCallable { ContactInvites.getContactPhoneNumbers(this, phoneContactId, true) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ numbers -> phoneNumbers.value = ArrayList(numbers) }, { }))
        }

        viewModel.contactResult.observe(this) { result ->
            binding.text1.text = result.sortName
            supportActionBar?.title = result.sortName
            // A null or empty photoUri skips loading, so the avatar keeps what it already shows;
            // while Glide loads, ic_contact is shown.
            if (!TextUtils.isEmpty(result.photoUri)) {
                Glide.with(this).load(result.photoUri).placeholder(R.drawable.ic_contact).into(binding.avatar)
            }
            // The extension is written only while text2 is empty, so it never replaces a presence
            // text, whereas a later presence overwrites the extension.
            if (result.rawVersion != null && binding.text2.text.isNullOrEmpty()) {
                binding.text2.text = getString(R.string.contact_extension, result.rawVersion)
            }
        }
        viewModel.statusLiveData.observe(this) { presence ->
            if (presence != null) binding.text2.text = ChatFormatter.formatPresenceStatus(this, presence)
        }
        // The chat action needs the active user's chat to be available and enabled, as the chats
        // tab does; a contact without an account keeps it, to be invited.
        viewModel.chatStatusLiveData.observe(this) { status ->
            val data = status.data ?: return@observe
            // Both flags must be true. For example, chat available but disabled gives false, which
            // hides the chat action for a contact that has a displayName.
            chatAvailable = data.isChatAvailable && data.isChatEnabled
            // Makes onCreateOptionsMenu run again with the new flag.
            invalidateOptionsMenu()
        }

        // On first creation only, because the fragment manager restores the fragment after
        // recreation, and the chat must not be started a second time.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, ContactInfoFragment())
                    .commit()
            // startChat reads contactResult.value right now and does nothing while it is still
            // null.
            if (intent.getBooleanExtra(EXTRA_START_CHAT, false)) startChat()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.contact_view, menu)
        // Shown when chat is usable or when the merged contact has no displayName. Before
        // contactResult has any value, value?.displayName is also null, so the action shows.
        menu.findItem(R.id.action_chat).isVisible = chatAvailable || viewModel.contactResult.value?.displayName == null
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_chat -> {
                startChat()
                true
            }
            // The up arrow just closes this screen rather than navigating to a parent activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes any pending read or chat chain, so none of their handlers reach a destroyed
        // activity.
        disposables.clear()
    }

    /**
     * Finds the contact's profile on the platform (an API contact is on it already; a phone contact
     * is looked up by its numbers), invites it by SMS when it has no uuid, and otherwise opens the
     * chat with it, adding it as a chat friend first when no chat contact is stored.
     */
    private fun startChat() {
        // Needs both the merged contact and the chat user's uuid; without either, the action does
        // nothing.
        val contact = viewModel.contactResult.value ?: return
        val userId = viewModel.chatRepository.preferences.chatUserUuid ?: return
        // A non-null displayName is used as the uuid directly: Gson builds a UserProfile from a
        // JSON object that holds only uuid, with no network call.
        val profile: Single<Optional<UserProfile>> = if (contact.displayName != null) {
            val json = JsonObject()
            json.addProperty("uuid", contact.displayName)
            Single.just(Optional.of(ExtraUtils.gson.fromJson(json, UserProfile::class.java)))
        } else {
            // Otherwise the platform is asked about this one contact. The first profile in the
            // returned map is used, or an empty Optional when the map is empty.
            viewModel.contactsRepository.getOnPlatformContacts2(mutableListOf(contact))
                    .map { profiles -> Optional.ofNullable(profiles.values.firstOrNull()) }
        }
        // ContactHasUuidPredicate turns the Single into a Maybe, so a contact that fails it
        // completes without reaching ContactChatLookup or ChatStartConsumer.
        // ContactsLoadedConsumer and both subscribers run on the main thread; the second observeOn
        // brings the lookup result back there.
        disposables.add(profile
                .map(ContactListMapper(this, contact))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(ContactsLoadedConsumer(this))
                .filter(ContactHasUuidPredicate)
                .flatMapSingleElement(ContactChatLookup(this, userId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChatStartConsumer(this, userId), ChatStartErrorConsumer(this)))
    }

    companion object {
        /**
         * Each key is written by start and read back by contactOf, so a key renamed in one place
         * must change in the other.
         */
        private const val EXTRA_USER_UUID = "com.beldavio.extra.CONTACT_USER_UUID"
        private const val EXTRA_PHONE_CONTACT_ID = "com.beldavio.extra.CONTACT_PHONE_ID"
        private const val EXTRA_DISPLAY_NAME = "com.beldavio.extra.CONTACT_DISPLAY_NAME"
        private const val EXTRA_SORT_NAME = "com.beldavio.extra.CONTACT_SORT_NAME"
        private const val EXTRA_RAW_NAME = "com.beldavio.extra.CONTACT_RAW_NAME"
        private const val EXTRA_EXTENSION = "com.beldavio.extra.CONTACT_EXTENSION"
        private const val EXTRA_PHOTO_URI = "com.beldavio.extra.CONTACT_PHOTO_URI"
        private const val EXTRA_START_CHAT = "com.beldavio.extra.START_CHAT"
        private const val EXTRA_ALLOWED_ACTIONS = "com.beldavio.extra.CONTACT_ALLOWED_ACTIONS"

        @JvmStatic
        fun start(context: Context, contact: Contact2, startChat: Boolean) {
            val intent = Intent(context, ContactViewActivity::class.java)
                    .putExtra(EXTRA_USER_UUID, contact.userUuid)
                    .putExtra(EXTRA_PHONE_CONTACT_ID, contact.phoneContactId)
                    .putExtra(EXTRA_DISPLAY_NAME, contact.displayName)
                    .putExtra(EXTRA_SORT_NAME, contact.sortName)
                    .putExtra(EXTRA_RAW_NAME, contact.rawName)
                    .putExtra(EXTRA_PHOTO_URI, contact.photoUri)
                    .putExtra(EXTRA_START_CHAT, startChat)
                    // be_picked_up, be_listened, be_whispered, be_barged (see ContactStore)
                    .putExtra(EXTRA_ALLOWED_ACTIONS, booleanArrayOf(contact.starred, contact.deleted, contact.favorite, contact.hidden))
            // Written only when present, so contactOf can tell a missing extension (hasExtra
            // false) from the value 0.
            contact.rawVersion?.let { intent.putExtra(EXTRA_EXTENSION, it) }
            context.startActivity(intent)
        }

        private fun contactOf(intent: Intent): Contact2 {
            // A missing user uuid becomes an empty string; the other three constructor values pass
            // through as null.
            val contact = Contact2(intent.getStringExtra(EXTRA_USER_UUID) ?: "",
                    intent.getStringExtra(EXTRA_PHONE_CONTACT_ID),
                    intent.getStringExtra(EXTRA_DISPLAY_NAME),
                    intent.getStringExtra(EXTRA_SORT_NAME))
            contact.rawName = intent.getStringExtra(EXTRA_RAW_NAME)
            contact.photoUri = intent.getStringExtra(EXTRA_PHOTO_URI)
            if (intent.hasExtra(EXTRA_EXTENSION)) contact.rawVersion = intent.getIntExtra(EXTRA_EXTENSION, 0)
            // The four flags are read back by position, in the order start wrote them; without the
            // array, the contact keeps its defaults.
            intent.getBooleanArrayExtra(EXTRA_ALLOWED_ACTIONS)?.let { a ->
                contact.starred = a[0]; contact.deleted = a[1]; contact.favorite = a[2]; contact.hidden = a[3]
            }
            return contact
        }
    }
}
