package app.chat.adapter

import android.annotation.SuppressLint
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.calls.data.Resource
import app.calls.data.ContactsRepository
import app.calls.data.ContactsRequestPolicy
import app.calls.data.Contact2
import app.chat.group.ChatGroup
import app.chat.group.UserInfo
import app.chat.repository.ActiveUserChannelsMapper
import app.chat.repository.ChatRepository
import app.util.PermissionUtils
import java.util.stream.Collectors
import javax.inject.Inject

/**
 * MissingPermission is suppressed because contacts are read only after the
 * hasReadContactsPermission check in init.
 */
class NewChatSelectViewModel @SuppressLint("MissingPermission") @Inject constructor(
    val chatRepository: ChatRepository,
    contactsRepository: ContactsRepository
) : ViewModel() {

    // Joined subscribed groups and private chats
    val joinedChats: LiveData<Resource<List<UserInfo>>>

    /*
     * Phone contact merged with private chat member
     */
    val mergedContacts: MediatorLiveData<Resource<List<ConversationItem>>>

    /*
     * Friends and contacts that can be added to private group chat
     */
    val selectedContacts: MutableLiveData<Set<ConversationItem>>

    /**
     * Selected chat to join.
     */
    val selectedChat: MutableLiveData<ChatGroup>

    val loading: MutableLiveData<Boolean>

    // Public groups that are neither joined nor private
    val publicChats: LiveData<Resource<List<ChatGroup>>>

    // Phone contacts, without a value when the contacts permission is missing
    val contacts: LiveData<MutableList<Contact2>>

    val isLoading: Boolean
        get() = loading.value == true

    /**
     * The existing set is changed in place and then reassigned so observers fire. The cast needs
     * the stored set to be mutable, as the HashSet made here is. Example: {} plus A gives {A};
     * toggling A again gives {}, which is empty rather than null.
     */
    fun toggleContact(contact: ConversationItem) {
        val contacts = if (selectedContacts.value != null) {
            selectedContacts.value!! as MutableSet<ConversationItem>
        } else {
            HashSet<ConversationItem>()
        }
        if (contacts.contains(contact)) {
            contacts.remove(contact)
        } else {
            contacts.add(contact)
        }
        selectedContacts.value = contacts
    }

    /*
     * Update {@link #mergedContacts} with users subscribed and not subscribed to the service
     */
    fun updateContacts() {
        // Runs whenever either source emits. Nothing is published until joined chats carry data.
        val remoteContacts = joinedChats.value
        val localContacts = contacts.value
        val updatedContacts: MutableList<ConversationItem> = ArrayList()
        if (remoteContacts?.data == null) {
            // no chat data yet
            return
        }
        // contacts has no value when permission is missing or before the phone contacts load.
        if (localContacts == null) {
            // without phone contacts only the private chat members are listed
            val privateChatContacts = remoteContacts.data!!.stream().map { chat ->
                ConversationItem(
                    chat!!
                )
            }.collect(Collectors.toSet())
            updatedContacts.addAll(privateChatContacts)
        } else {
            // find common phone and app contacts
            val mergedContacts = localContacts.stream()
                .map { contact: Contact2 ->
                    ConversationItem(
                        contact
                    )
                }
                .sorted()
                .collect(Collectors.toList())
            // Each chat scans the sorted phone list from its head until a phone label equals the
            // chat's uuid (that entry is dropped and the chat entry kept) or sorts after it.
            // Example: labels [a, c, e] and uuid "c" give c plus a, e; userId "b" stops at c and
            // drops nothing.
            for (privateChat in remoteContacts.data!!) {
                var mergedContact: ConversationItem? = null
                for (mergedContact2 in mergedContacts) {
                    // contacts are sorted and compared from head
                    val comparisonResult =
                        privateChat.uuid.compareTo(mergedContact2.label)
                    if (comparisonResult == 0) {
                        // duplicate
                        mergedContact = mergedContact2
                        break
                    } else if (comparisonResult < 0) {
                        // current private contact sorts before the processed phone contact
                        break
                    }
                }
                if (mergedContact != null) {
                    // duplicate found,
                    mergedContacts.remove(mergedContact)
                }
                val privateChatContact = ConversationItem(
                    privateChat
                )
                updatedContacts.add(privateChatContact)
            }
            updatedContacts.addAll(mergedContacts)
        }

        // sort
        updatedContacts.sort()
        // source and message come from the chats response, so a LOADING state reaches the
        // fragment's skip check.
        mergedContacts.value =
            Resource(remoteContacts.source, updatedContacts, remoteContacts.message)
    }

    init {
        selectedContacts = MutableLiveData()
        selectedChat = MutableLiveData()
        loading = MutableLiveData(false)
        val activeChatsLiveData =
            chatRepository.observeActiveChats()
        joinedChats = activeChatsLiveData
        mergedContacts = MediatorLiveData()
        // Without permission, contacts is a MutableLiveData that is never set, so merging reacts
        // only to chat changes.
        if (!PermissionUtils.hasReadContactsPermission(chatRepository.preferences)) {
            contacts = MutableLiveData()
        } else {
            contacts = contactsRepository.getContacts(null, ContactsRequestPolicy.REQUIRE)
        }
        // Reloads when the active user id changes, then keeps only groups that are neither joined
        // nor private.
        publicChats = Transformations.map(
            Transformations.switchMap(
                chatRepository.activeUserId,
                ActiveUserChannelsMapper(chatRepository, "public")
            ),
            PublicChatsMapper()
        )
        // Mediator sources are observed only while mergedContacts itself has an active observer.
        mergedContacts.addSource(contacts
        ) { contacts: MutableList<Contact2> ->
            updateContacts()
        }
        mergedContacts.addSource(
            activeChatsLiveData
        ) { chats: Resource<List<UserInfo>> ->
            updateContacts()
        }
    }

    /**
     * A holder for the static test; the private constructor prevents instances.
     */
    private class VisibleChatFilter private constructor() {
        companion object {
            fun test(contact2: ChatGroup): Boolean {
                return !contact2.isJoined && !contact2.isPrivate
            }
        }
    }

    private class PublicChatsMapper constructor() : Function<Resource<List<ChatGroup>>,
        Resource<List<ChatGroup>>> {
        override fun apply(input: Resource<List<ChatGroup>>): Resource<List<ChatGroup>> {
            // Null data is passed through unchanged, keeping its source and message.
            if (input.data != null) {
                val filtered = input.data
                    .stream()
                    .filter { t: ChatGroup -> VisibleChatFilter.test(t) }
                    .collect(Collectors.toList())
                return Resource(input.source, filtered, input.message)
            }
            return input
        }
    }
}
