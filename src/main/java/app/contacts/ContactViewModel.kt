package app.contacts

import androidx.lifecycle.LiveData
import app.api.dto.ChatStatus
import app.calls.data.ActiveUserShortCodeFetch
import app.calls.data.ApiResponse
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
import o.j.b.e_2
import o.r.i0
import o.r.x_2

/**
 * Holds the state for one contact: the phone and API contacts, their merged result and the list of
 * numbers.
 */
class ContactViewModel(
    val userRepository: UserRepository,
    val contactsRepository: ContactsRepository,
    val chatRepository: ChatRepository,
    shortCodesRepository: RepositoryHolder,
    chatService: ChatWebsocketService,
    val presenceService: PresenceWebsocketService
) : i0() {
    val contactResult: x_2<Contact2> = x_2()
    val contactsList: x_2<List<TypedNumber>> = x_2()
    /**
     * Must be assigned before mergeContacts or any observer reads it, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mApiContact: LiveData<Contact2>

    lateinit var mPhoneContact: LiveData<Contact2>

    val userLiveData: LiveData<ApiResponse<User>> = userRepository.observeActiveUserDetails()
    val shortCodesLiveData: LiveData<ApiResponse<List<ShortCode2>>> = e_2.i0(
            shortCodesRepository.userRepository.observeActiveUserIdLive(),
            ActiveUserShortCodeFetch(shortCodesRepository)
    )
    val chatStatusLiveData: LiveData<ApiResponse<ChatStatus>> = e_2.i0(
            chatRepository.activeUserId,
            ChatAvailabilitySwitchMap(chatRepository)
    )
    lateinit var statusLiveData: LiveData<UserPresence>

    companion object {

        // Both sources present are merged, otherwise whichever exists is used; with neither,
        // contactResult keeps its previous value.
        fun mergeContacts(viewModel: ContactViewModel) {
            val C1 = viewModel.mPhoneContact.d()
            val C2 = viewModel.mApiContact.d()
            // attempt to merge local contact (contact_id) with API contact (contact_uuid)
            if (C2 != null
                    && C1 != null) {
                val merged = Contact2(C2)   // avoid mutation
                // Example: an API contact plus a phone contact with id 42 yield a copy of the API
                // contact carrying id 42 and the phone photo.
                merged.phoneContactId = C1.phoneContactId
                merged.photoUri = C1.photoUri
                viewModel.contactResult.l(merged)
            } else if (C2 != null) {
                viewModel.contactResult.l(C2)
            } else if (C1 != null) {
                viewModel.contactResult.l(C1)
            }
        }
    }

}
