package app.chat.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.calls.data.Resource
import app.calls.data.Status2
import app.chat.adapter.ConversationItem
import app.chat.group.ThreadPost
import app.chat.group.UserInfo
import app.chat.repository.ChatRepository

/**
 * Members of one chat and the contacts that could still be added to it.
 */
class ChatMembersViewModel(val chatRepository: ChatRepository) : ViewModel() {

    /**
     * The chat shown; set by the screen from its intent before anything is observed.
     */
    lateinit var chatId: String

    /**
     * The chat with its members, as the repository observes it.
     */
    lateinit var chatResource: LiveData<Resource<ThreadPost>>

    /**
     * The active user's contacts that are not members of the chat. The screen replaces it with a
     * fresh mediator on each onCreate.
     */
    var filteredMembers = MediatorLiveData<Resource<List<ConversationItem>>>()

    /**
     * All chat contacts of the active user.
     */
    val chatMembers: LiveData<Resource<List<UserInfo>>> = chatRepository.observeActiveChats()

    /**
     * Ids of the contacts picked to be added.
     */
    val memberIds = MutableLiveData<MutableSet<String>>(HashSet())

    val loading = MutableLiveData(false)

    /**
     * Publishes contacts minus the chat's members. The result is LOADING while either source is
     * loading, otherwise it has the contacts' status.
     */
    fun filterMembers(contacts: Resource<*>?, chat: Resource<*>?) {
        @Suppress("UNCHECKED_CAST")
        val contactList = contacts?.data as List<UserInfo>?
        val memberUuids = (chat?.data as ThreadPost?)?.members?.map { it.uuid }?.toSet() ?: emptySet()
        val status = when {
            contacts == null || contacts.source == Status2.LOADING || chat?.source == Status2.LOADING -> Status2.LOADING
            else -> contacts.source
        }
        val filtered = contactList?.filter { !memberUuids.contains(it.uuid) }?.map { ConversationItem(it) }
        filteredMembers.value = Resource(status, filtered, contacts?.message ?: chat?.message)
    }
}
