package app.contacts

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.calls.data.ActiveUserContactsFetch
import app.calls.data.Resource
import app.calls.data.Contact2
import app.calls.data.ContactsRepository
import app.calls.data.ContactsRequestPolicy
import app.calls.data.Status2
import app.calls.data.User
import app.calls.data.UserPresence
import app.calls.data.UserRepository
import app.chat.group.UserInfo
import app.chat.repository.ChatRepository
import app.chat.socket.PresenceWebsocketService
import app.prefs.BooleanPrefLiveData
import app.prefs.YayPreferences
import app.util.AppLog
import app.util.PermissionUtils
import com.beldavio.android_app.R
import java.util.Locale
import java.util.stream.Collectors

class ContactsViewModel @SuppressLint("MissingPermission") internal constructor(
    userRepository: UserRepository,
    contactsRepository: ContactsRepository,
    chatRepository: ChatRepository,
    private val preferences: YayPreferences,
    private val presenceService: PresenceWebsocketService
) : ViewModel() {

    // Holds on to the input (edit) text the user has entered in the search box
    val queryString = MutableLiveData<String>()

    // Live data to track the permission status of read contacts permissions
    val contactsPermissionLiveData = MutableLiveData<Boolean>()

    // Transformation of all contacts returned by the server into filtered contacts for the current user query
    private val filteredContacts = MediatorLiveData<Resource<List<Contact2>>>()

    // The result of merging the filtered contacts from the server with matching records in the local address book
    val mergedContacts = MediatorLiveData<Resource<List<Contact2>>>()

    // Details of the active user
    val currentUser: LiveData<Resource<User>> = userRepository.observeActiveUserDetails()

    // Active chats of the user
    val chats: LiveData<Resource<List<UserInfo>>> = chatRepository.observeActiveChats()


    /**
     * Contacts fetched from the API for the active user
     */
    @Suppress("UNCHECKED_CAST")
    private val apiContacts: LiveData<Resource<List<Contact2>>> =
        Transformations.switchMap(contactsRepository.userRepository.observeActiveUserIdLive(),
            ActiveUserContactsFetch(
                contactsRepository
            ) as Function<String?, LiveData<Resource<List<Contact2>>>>
        )



    /**
     * LiveData that loads the contacts that match the search query on demand
     */
    val searchResults: LiveData<MutableList<Contact2>> = contactsPermissionLiveData.switchMap { hasPermission ->
        if (!hasPermission) {
            // A MutableLiveData with no value never emits, so the merge sees no local results.
            MutableLiveData() // Without the permission: a source without contacts
        } else {
            return@switchMap contactsRepository.getContacts(queryString, ContactsRequestPolicy.DO_NOT_REQUEST)
        }
    }

    init {
        filteredContacts.addSource(apiContacts) { filterContacts(it, queryString.value) }
        // The query is set in init, before the API contacts have loaded: until they have, there is
        // nothing to filter, and the first API result is filtered with the current query above.
        filteredContacts.addSource(queryString) { query -> apiContacts.value?.let { filterContacts(it, query) } }

        // Check the permission to access the contacts of the user
        contactsPermissionLiveData.value = PermissionUtils.hasReadContactsPermission(preferences)

        // Whenever the filtered API or the search results change - rebuild the merged list
        mergedContacts.addSource(searchResults) { mergeContacts() }
        mergedContacts.addSource(filteredContacts) { mergeContacts() }

        // Start with an empty query, which matches all contacts
        queryString.value = ""
    }




    /**
     * Whenever the filteredResource from the api changes, or the queryString changes - filter the API results to match the query.
     */
    @VisibleForTesting
    internal fun filterContacts(resource: Resource<List<Contact2>>, query: String?) {

        // An empty or null query, or a response without data, passes through unchanged, so loading
        // and error states reach the merge untouched.
        if (TextUtils.isEmpty(query) || resource.data == null) {
            filteredContacts.value = resource
            return
        }

        val filtered = ArrayList<Contact2>()
        for (contact in resource.data!!) {
            // Names match case-insensitively, and Locale.ROOT keeps case folding the same on every
            // device locale.
            if (contact.sortName?.lowercase(Locale.ROOT)?.contains(query!!.lowercase(Locale.ROOT)) == true) {
                filtered.add(contact)
            } else if (contact.rawVersion?.toString()?.contains(query!!) == true) {
                filtered.add(contact)
            }
        }

        // Source and message are carried over so that filtering never changes the response status.
        filteredContacts.value = Resource(resource.source, filtered, resource.message)
    }

    /**
     * Whenever the searchResults change - merge those contacts with the current filteredContacts from the server
     */
    @VisibleForTesting
    internal fun mergeContacts() {
        val merged = ArrayList<Contact2>()
        val searchResults = searchResults.value
        val filtered = filteredContacts.value
        val filteredContacts = filtered?.data

        if (filteredContacts != null && searchResults != null) {
            // Works on a copy so that sorting and removing never touch the value held by
            // searchResults.
            val nsr = ArrayList(searchResults)
            nsr.sort()

            // Both lists follow Contact2's natural order. Once a local entry sorts after fc, no
            // later entry can equal it, so the scan stops there.
            for (fc0 in filteredContacts) {
                var fc = fc0
                // Insertion sort the search results into the filtered contacts
                for (pssr in nsr) {
                    if (fc.compareTo(pssr) == 0) {
                        // Merge information into a new contact, so we can mutate it
                        fc = Contact2(fc)
                        fc.phoneContactId = pssr.phoneContactId
                        fc.photoUri = pssr.photoUri
                        // The break right after the removal ends the iteration, so the list is not
                        // walked again after being changed. Removing the match keeps it from being
                        // appended a second time.
                        nsr.remove(pssr)
                        break
                    } else if (fc.compareTo(pssr) < 0 /* fc is insertion point */) {
                        break
                    }
                }
                merged.add(fc)
            }

            // Local contacts with no server match are appended; the sort below puts them in order.
            merged.addAll(nsr)

        } else if (filteredContacts != null) {
            merged.addAll(filteredContacts)
        } else if (searchResults != null) {
            merged.addAll(searchResults)
        }

        merged.sort()
        // Without server data, local results are still shown, marked LOADING.
        if (filtered == null) {
            this.mergedContacts.value = Resource(Status2.LOADING, merged, null)
        } else {
            this.mergedContacts.value = Resource(filtered.source, merged, filtered.message)
        }
    }




    // The state of the contacts screen, with the contacts that have neither a display name nor a phone number
    val contactsState = mergedContacts.map { contactsResource ->
        if (contactsResource.data == null) {
            // The permission value is assigned in init before any observer can attach, so the !!
            // holds here.
            return@map ContactsUiModel(
                true,
                true,
                contactsPermissionLiveData.value!!,
                null
            )
        } else {
            // Only an explicit false counts; a null hasPhoneNumber is not kept.
            val invitedContacts = contactsResource.data!!.filter { c ->
                c.hasPhoneNumber == false && c.displayName == null
            }
            return@map ContactsUiModel(
                false,
                true,
                contactsPermissionLiveData.value!!,
                invitedContacts
            )
        }
    }

    private val prefs = preferences.prefs
    private val internalPrefKey = preferences.getString(R.string.pref_contacts_internal_key)

    /**
     * Toggling the preference rebuilds the filter. mergeContacts always emits a non-null list,
     * which ContactsFilter requires.
     */
    val invitedContacts = BooleanPrefLiveData(prefs, internalPrefKey, false).switchMap { internal ->
        Transformations.map(mergedContacts, ContactsFilter(internal))
    }


    /**
     * Presences of the API contacts, keyed by contact.
     */

    private class ContactsPresenceMapper(val presenceService: PresenceWebsocketService) :
            Function<Resource<List<Contact2>>, LiveData<Map<String, UserPresence>>> {

        /**
         * Contacts are keyed by their lowercased raw name, the same keys used in the presence map.
         */
        private object ContactKeyMapper : java.util.function.Function<Contact2, String?> {
            override fun apply(contact: Contact2): String? {
                return contact.lowerCaseRawName()
            }
        }

        private object NonNullPredicate : java.util.function.Predicate<String?> {
            override fun test(s: String?): Boolean {
                return s != null
            }
        }

        /**
         * With null data the observed set is left as it was, and the same shared store is still
         * returned.
         */
        override fun apply(contactsResource: Resource<List<Contact2>>): LiveData<Map<String, UserPresence>> {
            // Update the list of interesting user ids that we want to see presence for
            contactsResource.data?.let { contacts ->
                AppLog.log(Log.DEBUG, "ContactsViewModel", "API contacts: " + contacts.size)
                // Collect the non-null keys of the contacts
                val contactKeys = contacts
                        .stream()
                        .map(ContactKeyMapper)
                        .filter(NonNullPredicate)
                        .collect(Collectors.toSet())

                // Collecting into a set drops duplicate keys before they are subscribed.
                @Suppress("UNCHECKED_CAST")
                presenceService.observeUsers(contactKeys as Set<String>)
            }

            // The presences kept by the presence service
            return presenceService.userStatusStore.statusLiveData
        }
    }

    /**
     * Every apiContacts emission updates the observed users and switches to the store's presences.
     */
    val presenceMap = Transformations.switchMap(apiContacts, ContactsPresenceMapper(presenceService))

}
