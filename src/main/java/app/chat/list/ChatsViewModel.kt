package app.chat.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.api.dto.ChatStatus
import app.calls.data.Resource
import app.calls.data.User
import app.calls.data.UserRepository
import app.chat.group.ChatGroup
import app.chat.group.ThreadEntry
import app.chat.group.ThreadMeta
import app.chat.group.ThreadPost
import app.chat.group.UserInfo
import app.chat.repository.ActiveUserChannelsMapper
import app.chat.repository.ActiveUserChatMapper
import app.chat.repository.ActiveUserThreadsMapper
import app.chat.repository.ChatAvailabilitySwitchMap
import app.chat.repository.ChatRepository
import app.chat.socket.ChatWebsocketService
import app.util.AppLog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * The chat list screens' model, shared by the overview, its tabs and the share screen: chat
 * availability, the active user, the latest chats and threads, and a search over chat names.
 * Holding the chat service keeps the chat socket alive while a chat list is shown.
 */
class ChatsViewModel(
    val chatRepository: ChatRepository,
    val chatService: ChatWebsocketService,
    val userRepository: UserRepository
) : ViewModel() {

    /**
     * Whether chat is available and enabled for the active chat user.
     */
    @Suppress("UNCHECKED_CAST")
    val activeChats: LiveData<Resource<ChatStatus>> =
        Transformations.switchMap(chatRepository.activeUserId) { userId ->
            ChatAvailabilitySwitchMap(chatRepository).apply(userId) as LiveData<Resource<ChatStatus>>
        }

    /**
     * The active account, for the avatar in the toolbar.
     */
    val currentUser: LiveData<User?> =
        Transformations.map(userRepository.observeActiveUserDetails()) { resource: Resource<User>? -> resource?.data }

    /**
     * The chat contacts of the active chat user (kept in sync while the list is shown).
     */
    val contacts: LiveData<Resource<List<UserInfo>>> = chatRepository.observeActiveChats()

    /**
     * The groups the active chat user has joined.
     */
    val joinedChats: LiveData<Resource<List<ChatGroup>>> =
        Transformations.switchMap(chatRepository.activeUserId, ActiveUserChannelsMapper(chatRepository, "joined"))

    /**
     * The latest one-to-one chats and groups.
     */
    @Suppress("UNCHECKED_CAST")
    val userChatsData: LiveData<Resource<List<ThreadPost>>> =
        Transformations.switchMap(chatRepository.activeUserId) { userId ->
            ActiveUserChatMapper(chatRepository).apply(userId) as LiveData<Resource<List<ThreadPost>>>
        }

    /**
     * The threads the active chat user takes part in.
     */
    val threadsData: LiveData<Resource<List<ThreadPost>>> =
        Transformations.switchMap(chatRepository.activeUserId, ActiveUserThreadsMapper(chatRepository))

    /**
     * uuid of the chat selected by a long press; null when none is.
     */
    val lastQuery = MutableLiveData<String?>()

    /**
     * The search text as typed (set at once) and as posted for filtering.
     */
    val searchInput = MutableLiveData("")
    val searchQuery = MutableLiveData("")

    /**
     * The latest chats whose name contains the search query (case-insensitive); all of them for
     * an empty query.
     */
    val searchedChats: LiveData<Resource<List<ThreadPost>>> = MediatorLiveData<Resource<List<ThreadPost>>>().apply {
        val update = {
            val chats = userChatsData.value
            if (chats != null) {
                val query = searchQuery.value?.trim()?.lowercase(Locale.getDefault()) ?: ""
                val filtered = chats.data?.filter { chat ->
                    query.isEmpty() || (chat.channel.name ?: "").lowercase(Locale.getDefault()).contains(query)
                }
                value = Resource(chats.source, filtered, chats.message, chats.code)
            }
        }
        addSource(userChatsData) { update() }
        addSource(searchQuery) { update() }
    }

    private val disposables = CompositeDisposable()

    /**
     * The messages of the active user's chats that contain the search query, as the server finds
     * them (GET /app/chat/message?search=); none for an empty query.
     */
    val searchedMessages: LiveData<List<ThreadEntry>> = Transformations.switchMap(searchQuery) { query ->
        val found = MutableLiveData<List<ThreadEntry>>(emptyList())
        val userId = chatRepository.getCurrentUserId()
        if (!query.isNullOrBlank() && userId != null) {
            disposables.add(chatRepository.yaypiService.searchChatMessages(userId, query.trim())
                .subscribeOn(Schedulers.io())
                .map { response -> response.result.orEmpty().map { message -> toEntry(message.toChatMessage(userId)) } }
                .subscribe({ entries -> found.postValue(entries) }, { error -> AppLog.log(5, "ChatsViewModel", "search failed: $error") }))
        }
        found
    }

    /** A found message with its chat and sender, as stored here, for the result row. */
    private fun toEntry(message: ThreadMeta): ThreadEntry {
        val entry = chatRepository.chatDao.findMessage(message.uuid) ?: ThreadEntry(message)
        if (entry.channel == null) entry.channel = chatRepository.chatDao.findChannel(message.chatId)?.channel
        val sender = message.senderId
        if (entry.user == null && sender != null) entry.user = chatRepository.chatContactDao.findContactsByUuids(listOf(sender)).firstOrNull()
        return entry
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
