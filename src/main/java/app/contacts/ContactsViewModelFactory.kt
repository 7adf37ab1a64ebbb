/*
 * Builds the contacts screens' view models from repositories, socket services and preferences
 * handed in once at construction. create tests the requested class against ContactViewModel first,
 * then ContactsViewModel, giving each only the dependencies its constructor takes; any other class
 * throws.
 */
package app.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.calls.data.ContactsRepository
import app.calls.data.RepositoryHolder
import app.calls.data.UserRepository
import app.chat.repository.ChatRepository
import app.chat.socket.ChatWebsocketService
import app.chat.socket.PresenceWebsocketService
import app.prefs.YayPreferences

class ContactsViewModelFactory(private val contactsRepository: ContactsRepository,
                               private val userRepository: UserRepository,
                               private val chatRepository: ChatRepository,
                               private val shortCodesRepository: RepositoryHolder,
                               private val chatService: ChatWebsocketService,
                               private val presenceService: PresenceWebsocketService,
                               private val preferences: YayPreferences) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // isAssignableFrom also matches any supertype of ContactViewModel, so a request for the
        // ViewModel base class itself is answered here, before the ContactsViewModel check.
        if (modelClass.isAssignableFrom(ContactViewModel::class.java)) {
            // The cast is unchecked because T is erased; the isAssignableFrom test above is what
            // makes it hold.
            @Suppress("UNCHECKED_CAST")
            return ContactViewModel(userRepository, contactsRepository,
                    chatRepository, shortCodesRepository, chatService, presenceService) as T
        }

        if (modelClass.isAssignableFrom(ContactsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ContactsViewModel(userRepository, contactsRepository,
                    chatRepository, preferences, presenceService) as T
        }

        // Reached for any class neither check accepts.
        throw IllegalArgumentException("ViewModel not found for class " + modelClass.simpleName)
    }
}
