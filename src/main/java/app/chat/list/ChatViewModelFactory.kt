/*
 * Builds the chat screens' view models from a single set of repositories and socket services given
 * to the constructor. create tests the requested class against each known model in a fixed order
 * and passes each model only the dependencies it takes. A class that matches no branch gets an
 * IllegalArgumentException that names it.
 */
package app.chat.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.calls.data.ContactsRepository
import app.calls.data.UserRepository
import app.chat.adapter.NewChatSelectViewModel
import app.chat.adapter.NewChatViewModel
import app.chat.repository.ChatRepository
import app.chat.socket.ChatWebsocketService
import app.chat.socket.PresenceWebsocketService

class ChatViewModelFactory(
    val chatRepository: ChatRepository,
    val contactsRepository: ContactsRepository,
    val chatService: ChatWebsocketService,
    presenceService: PresenceWebsocketService,
    val userRepository: UserRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tested top to bottom, and isAssignableFrom also matches when modelClass is
        // a supertype of the model. Requesting a shared supertype therefore returns the first
        // matching model, so reordering the branches can change which model is created.
        return when {
            modelClass.isAssignableFrom(ChatsViewModel::class.java) -> {
                // Class.cast checks the instance at runtime and returns it typed as T, which
                // avoids an unchecked generic cast.
                modelClass.cast(
                    ChatsViewModel(
                        chatRepository,
                        chatService,
                        userRepository
                    )
                )
            }

            modelClass.isAssignableFrom(ChatViewModel2::class.java) -> {
                modelClass.cast(ChatViewModel2(chatRepository, chatService))
            }

            modelClass.isAssignableFrom(ChatViewModel::class.java) -> {
                modelClass.cast(ChatViewModel(chatRepository, chatService))
            }

            // NewChatSelectViewModel is the only model here that receives the contacts repository.
            modelClass.isAssignableFrom(NewChatSelectViewModel::class.java) -> {
                modelClass.cast(NewChatSelectViewModel(chatRepository, contactsRepository))
            }

            modelClass.isAssignableFrom(NewChatViewModel::class.java) -> {
                modelClass.cast(NewChatViewModel(chatRepository))
            }

            modelClass.isAssignableFrom(ChatMembersViewModel::class.java) -> {
                modelClass.cast(ChatMembersViewModel(chatRepository))
            }
            else -> throw IllegalArgumentException("ViewModel not found for class ${modelClass.simpleName}")
        }
    }
}
