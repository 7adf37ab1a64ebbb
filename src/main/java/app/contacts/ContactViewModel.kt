/*
 * Holds the state for one contact screen. A phone-book contact and an API contact, kept as two
 * LiveData sources, are merged into contactResult, and their numbers feed contactsList. The
 * lateinit sources and statusLiveData are assigned from outside after construction, so reading
 * them earlier throws. The short-code and chat-status streams are rebuilt through switchMap
 * whenever the active user id changes.
 */
package app.contacts

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import app.api.dto.ChatStatus
import app.calls.data.ActiveUserShortCodeFetch
import app.calls.data.Resource
import app.calls.data.Contact2
import app.calls.data.ContactsRepository
import app.calls.data.RepositoryHolder
import app.calls.data.ShortCode2
import app.calls.data.TypedNumber
import app.calls.data.User
import app.calls.data.UserPresence
import app.calls.data.UserRepository
import app.chat.repository.ChatAvailabilitySwitchMap
import app.chat.repository.ChatRepository
import app.chat.socket.ChatWebsocketService
import app.chat.socket.PresenceWebsocketService
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

class ContactViewModel(
    val userRepository: UserRepository,
    val contactsRepository: ContactsRepository,
    val chatRepository: ChatRepository,
    shortCodesRepository: RepositoryHolder,
    chatService: ChatWebsocketService,
    val presenceService: PresenceWebsocketService
) : ViewModel() {
    /**
     * mergeContacts sets this value. It keeps its previous value when both sources are null.
     */
    val contactResult: MediatorLiveData<Contact2> = MediatorLiveData()
    /**
     * ContactsObserver and ContactDetailsObserver both write this list, each adding the API
     * contact's -27 entry to the other numbers.
     */
    val contactsList: MediatorLiveData<List<TypedNumber>> = MediatorLiveData()
    lateinit var mApiContact: LiveData<Contact2>

    lateinit var mPhoneContact: LiveData<Contact2>

    val userLiveData: LiveData<Resource<User>> = userRepository.observeActiveUserDetails()
    /**
     * The unchecked casts adapt the fetch classes to the androidx Function type with a nullable
     * user id. Nothing checks this at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    val shortCodesLiveData: LiveData<Resource<List<ShortCode2>>> = Transformations.switchMap(
            shortCodesRepository.userRepository.observeActiveUserIdLive(),
            ActiveUserShortCodeFetch(shortCodesRepository) as Function<String?, LiveData<Resource<List<ShortCode2>>>>
    )
    @Suppress("UNCHECKED_CAST")
    val chatStatusLiveData: LiveData<Resource<ChatStatus>> = Transformations.switchMap(
            chatRepository.activeUserId,
            ChatAvailabilitySwitchMap(chatRepository) as Function<String?, LiveData<Resource<ChatStatus>>>
    )
    /**
     * Must be assigned before it is observed, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var statusLiveData: LiveData<UserPresence?>

    companion object {

        // Reads the current values of both sources at call time, so it can run after either one
        // changes. If both are present, the API contact wins except for phoneContactId and
        // photoUri, which come from the phone contact. If only one is present, that one is used as
        // is.
        fun mergeContacts(viewModel: ContactViewModel) {
            val C1 = viewModel.mPhoneContact.value
            val C2 = viewModel.mApiContact.value
            // attempt to merge local contact (contact_id) with API contact (contact_uuid)
            if (C2 != null
                    && C1 != null) {
                val merged = Contact2(C2)   // avoid mutation
                merged.phoneContactId = C1.phoneContactId
                merged.photoUri = C1.photoUri
                viewModel.contactResult.value = merged
            } else if (C2 != null) {
                viewModel.contactResult.value = C2
            } else if (C1 != null) {
                viewModel.contactResult.value = C1
            }
        }
    }

}
