/*
 * Holds the live state of one open chat for a screen. setChat must run before any getter or
 * action, because it fills the lateinit fields and builds every derived LiveData. The chat comes
 * from the repository with on-disk media flags added. Presence and typing come from the websocket
 * service and merge into one status label. Actions send typing notices and messages through the
 * websocket service, or call chatRepository.yaypiService for paging, deletion, reactions, file
 * uploads and read markers. Download progress is tracked in downloadingFiles, uploads in progress
 * in sendingCount, and the paging subscription is disposed in onCleared.
 */
package app.chat.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.api.dto.ApiResponse
import app.api.dto.ChatInfo
import app.calls.data.Resource
import app.calls.data.UserPresence
import app.chat.group.LinkRecord
import app.chat.group.MediaItem
import app.chat.group.ThreadEntry
import app.chat.group.ThreadPost
import app.chat.repository.ChatRepository
import app.chat.repository.FetchMessageCallback
import app.chat.repository.MarkChannelReadRunnable
import app.chat.repository.MarkMessagesReadRunnable
import app.chat.repository.ReactionAddCallback
import app.chat.repository.SendFileCallback
import app.prefs.YayPreferences
import app.chat.socket.ChatWebsocketService
import app.api.rpc.FileAttachment
import app.api.rpc.JsonRpcRequest
import app.api.rpc.Reaction
import app.api.rpc.SendMessageRequest
import app.util.AppLog
import app.util.ChatFormatter
import com.beldavio.android_app.R
import com.beldavio.android_app.bifrost.messages.NotifyStatusRequest
import com.beldavio.android_app.utils.FileUtils
import com.beldavio.android_app.yaypi.models.ApiChatMessage
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.util.Locale

/**
 * Open so subclasses can override setChat; chatRepository is protected so they can reach it.
 */
open class ChatViewModel2(
        protected val chatRepository: ChatRepository,
        private val chatService: ChatWebsocketService
) : ViewModel() {

    /**
     * Set only in setChat; reading it earlier throws UninitializedPropertyAccessException, as do
     * the other lateinit fields below.
     */
    private lateinit var localUserId: String

    private lateinit var chatId: String
    private lateinit var chatType: String
    /**
     * Repository chat whose media items get their sticky and locked flags recomputed from disk on
     * every emission.
     */
    private lateinit var chatResource: LiveData<Resource<ThreadPost>>
    private lateinit var userPresence: LiveData<List<UserPresence>>
    private lateinit var typingContacts: LiveData<Set<String>>
    /**
     * Label text: names of typing members take precedence over presence (user chats) or member
     * status (thread and channel chats).
     */
    private lateinit var chatStatus: MediatorLiveData<String>
    /**
     * Ids of messages with a fetch in flight, so fetchMessage never starts a second request for
     * the same id.
     */
    private val messagesBeingFetched = HashSet<String>()
    /**
     * Keyed by media uuid; an entry exists from the start of a download until it finishes or
     * fails.
     */
    private val downloadingFiles = HashMap<String, MediaItem>()
    /**
     * Wraps the same map instance, so reassigning value after a mutation re-notifies observers
     * with the changed map.
     */
    val downloadingFilesData = MutableLiveData<Map<String, MediaItem>>(downloadingFiles)
    /**
     * Once true, loadMore2 does nothing; it is set on a failed or empty page and never reset here.
     */
    private val hasReachedEnd = MutableLiveData(false)
    /**
     * True between subscription and finish of a page request, which keeps loadMore2 from starting
     * overlapping pages.
     */
    private val isLoadingMore = MutableLiveData(false)
    /**
     * Count of file uploads in progress, changed on the main thread by sendFileMessage.
     */
    private val sendingCount = MutableLiveData(0)
    private val disposables = CompositeDisposable()

    /**
     * Returns null until the repository has emitted a resource with data.
     */
    fun getChat(): ThreadPost? {
        return chatResource.value?.data
    }

    override fun onCleared() {
        AppLog.log(android.util.Log.DEBUG, TAG, "onCleared()")
        disposables.dispose()
    }

    /**
     * Each call replaces all derived LiveData, so observers taken from earlier getters keep
     * watching the old chat.
     */
    open fun setChat(localUserId: String, chatType: String, chatId: String) {
        this.localUserId = localUserId
        this.chatType = chatType
        this.chatId = chatId

        // The mapping runs for every repository emission while chatResource is observed, touching
        // the file system once or twice per media item.
        chatResource = Transformations.map(chatRepository.observeChat(localUserId, chatType, chatId)) { resource ->

                    val thread = resource.data
                    if(thread != null) {
                        // Mark which attachments and previews already exist on disk
                        thread.messages.forEach{ msg ->
                            msg.media.forEach{ media ->
                                media.sticky = FileUtils.getMediaFile(chatRepository.preferences,
                                        media.contentType, null, media.uuid).exists()
                                // A media item counts as sticky when its full file exists. Only
                                // non-sticky items check for a preview file, so a sticky item
                                // keeps whatever locked value it already had.
                                if(!media.sticky) {
                                    media.locked = FileUtils.getPreviewFile(chatRepository.preferences,
                                            media.contentType, media.uuid).exists()
                                }
                            }
                        }
                        // Rewraps the mutated thread with the original source and message.
                        Resource(resource.source, thread, resource.message)
                    } else {
                        resource
                    }

                }

        // Only user chats get presence. Other chat types get a MutableLiveData with no value, so
        // userPresence.value stays null for them.
        userPresence = if(CHAT_TYPE_USER == chatType) {
            // switchMap swaps to a new presence stream each time the contact row changes.
            Transformations.switchMap(chatRepository.chatContactDao.observeContactByUuid(chatId)) { contact ->

                if(contact?.userName == null) {
                    // A contact without a user name yields an empty list, which the status
                    // observer shows as an empty label.
                    MutableLiveData(emptyList<UserPresence>())
                } else {
                    // The user name is lowercased before it is compared with the names already in
                    // userStatusManager.userNames.
                    val userId = contact.userName!!.lowercase()
                    val userIds = HashSet<String>()
                    userIds.add(userId)
                    // Only subscribe to users whose presence is not observed yet
                    val newUserIds = HashSet(userIds)
                    newUserIds.removeAll(chatService.userStatusManager.userNames)
                    // With no authToken the name is recorded without subscribing. With a token it
                    // is recorded only if subscribeUserStatus returns true, so a failed subscribe
                    // is tried again on the next contact emission.
                    if (newUserIds.isNotEmpty() && (chatService.authToken == null || chatService.subscribeUserStatus(newUserIds))) {
                        AppLog.log(android.util.Log.DEBUG, "ChatWebsocketService",
                                "Observing new users: " + TextUtils.join(",", newUserIds))
                        chatService.userStatusManager.userNames.addAll(newUserIds)
                    }
                    // Presence comes from the service-wide status map, narrowed through
                    // PresenceMapper built with this contact.
                    Transformations.map(chatService.userStatusManager.statusLiveData, PresenceMapper<Map<String, UserPresence>, List<UserPresence>>(contact))
                }
            }
        } else {
            MutableLiveData()
        }

        // Ids typing in this chat, or an empty set when the service map has no entry for chatId.
        val typingInChat = Transformations.map(chatService.typingStatusManager.typingLiveData) { map ->
            map[chatId] ?: emptySet()
        }

        // Reads the latest chatResource value, so it stays empty until the chat has data. The
        // members are filtered through ChatFormatter.filterTypingMembers together with
        // localUserId.
        typingContacts = Transformations.map(typingInChat) { contactIds ->
            val chat = chatResource.value

            if(chat?.data == null) {
                emptySet<String>()
            } else {
                ChatFormatter.filterTypingMembers(chat.data!!.members, contactIds, localUserId)
            }
        }

        chatStatus = MediatorLiveData()

        // Typing changes always update the label. When nobody is typing, it falls back to presence
        // or member status, so the label clears once typing stops.
        chatStatus.addSource(typingContacts, Observer { contacts ->
            @Suppress("NAME_SHADOWING")
            when {
                // A null set only logs and leaves the current label unchanged.
                contacts == null -> {
                    AppLog.log(android.util.Log.DEBUG, TAG, "contacts is null: $chatId")
                }
                contacts.isNotEmpty() -> {
                    chatStatus.postValue(ChatFormatter.formatTypingStatus(chatRepository.preferences, contacts))
                }
                else -> {
                    // Show the presence or member status when nobody is typing
                    when (chatType) {
                        // Only the first presence entry is shown; an empty or missing list clears
                        // the label.
                        CHAT_TYPE_USER -> {
                            val presence = userPresence.value

                            if (presence.isNullOrEmpty()) {
                                chatStatus.postValue("")
                            } else {
                                val status = ChatFormatter.formatPresenceStatus(chatRepository.preferences, presence[0])
                                chatStatus.postValue(status)
                            }
                        }
                        // Other chat type strings match no branch here, so the label is left
                        // unchanged.
                        CHAT_TYPE_THREAD, CHAT_TYPE_CHANNEL -> {
                            val chat = getChat()
                            if(chat == null) {
                                chatStatus.postValue("")
                            } else {
                                chatStatus.postValue(ChatFormatter.formatMembersStatus(chatRepository.preferences, chat.members))
                            }
                        }
                    }
                }
            }
        })

        // The second source refreshes the label when presence or members change. Its guard below
        // keeps it from overwriting a typing label.
        when(chatType) {
            CHAT_TYPE_USER -> {
                chatStatus.addSource(userPresence, Observer { presence ->
                    val typingContactsSet = typingContacts.value
                    // Don't update the label if someone else is typing already
                    if ((typingContactsSet == null || typingContactsSet.isEmpty()) && presence != null && presence.isNotEmpty()) {
                        val status = ChatFormatter.formatPresenceStatus(chatRepository.preferences, presence[0])
                        chatStatus.postValue(status)
                    }
                })
            }
            CHAT_TYPE_THREAD, CHAT_TYPE_CHANNEL -> {
                chatStatus.addSource(chatResource, Observer { resource ->
                    val typingContactsSet = typingContacts.value
                    // Don't update the label if someone else is typing already
                    if ((typingContactsSet == null || typingContactsSet.isEmpty()) && resource.data != null) {
                        chatStatus.postValue(ChatFormatter.formatMembersStatus(chatRepository.preferences, resource.data!!.members))
                    }
                })
            }
        }
    }

    /**
     * Like the other getters below, this throws if setChat has not run yet.
     */
    fun getLocalUserId(): String {
        return localUserId
    }

    fun getChatId(): String {
        return chatId
    }

    fun getChatType(): String {
        return chatType
    }

    fun getChatResource(): LiveData<Resource<ThreadPost>> {
        return chatResource
    }

    fun getChatStatus(): MediatorLiveData<String> {
        return chatStatus
    }

    /**
     * Tells the service which chat is on screen; passing false clears it whatever chat it held.
     */
    fun setActiveChat(active: Boolean) {
        if (active) {
            chatService.visibleChatId = chatId
        } else {
            chatService.visibleChatId = null
        }
    }

    /**
     * Sends nothing when there is no authToken. Typing notices are dropped, not queued, unlike
     * sendMessage2.
     */
    fun sendTyping2() {
        val userId = localUserId
        AppLog.log(android.util.Log.INFO, "ChatWebsocketService", "sendTyping(): $chatId")
        val sessionId = chatService.authToken
        if (sessionId != null) {
            chatService.sendRequest(NotifyStatusRequest(sessionId, userId, chatId, chatType, "start_typing"))
        }
    }

    /**
     * Same rule as sendTyping2: without an authToken the stop notice is dropped.
     */
    fun sendStoppedTyping2() {
        val userId = localUserId
        AppLog.log(android.util.Log.INFO, "ChatWebsocketService", "sendStoppedTyping(): $chatId")
        val sessionId = chatService.authToken
        if (sessionId != null) {
            chatService.sendRequest(NotifyStatusRequest(sessionId, userId, chatId, chatType, "stop_typing"))
        }
    }

    /**
     * clientId is passed unchanged into the request and may be null.
     */
    fun sendMessage2(message: String, clientId: String?) {
        AppLog.log(android.util.Log.INFO, "ChatWebsocketService", "sendMessage(): $message")
        // The request carries authToken as it is now, which may be null. While offline it is
        // queued under its own id in pendingRequests.
        val request: JsonRpcRequest<*> = SendMessageRequest(chatService.authToken, chatId, chatType, message, clientId)
        // Keep the request until a websocket session is available
        if (chatService.authToken == null) {
            // Stored under its own requestId, so each pending request has its own key.
            chatService.pendingRequests[request.requestId] = request
        } else {
            chatService.sendRequest(request)
        }
    }

    /**
     * Linear scan of the loaded messages by header.uuid; returns null when the chat has no data or
     * no message matches.
     */
    fun findMessage(messageId: String): ThreadEntry? {
        val chat = getChat()
        chat?.messages?.forEach { message ->
            if (message.header.uuid == messageId) {
                return message
            }
        }
        return null
    }

    /**
     * Returns false and leaves the clipboard untouched when the message is not in the loaded chat.
     */
    fun copyMessageText2(context: Context, messageId: String): Boolean {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val message = findMessage(messageId)
        if (message == null) {
            AppLog.log(android.util.Log.ERROR, TAG, String.format(Locale.US,
                    "copyMessageText(): Message with id %s not found", messageId))
            return false
        }
        // The clip has a null label and holds only the message's header text.
        val clip = ClipData.newPlainText(null, message.header.text)
        clipboard.setPrimaryClip(clip)
        return true
    }

    /**
     * Requires loaded chat data, because getChat()!! throws otherwise. The offset is the number of
     * messages already held: with 120 loaded, the request asks for 50 starting at 120. This method
     * only updates the end and loading flags; it does not insert the fetched messages itself.
     */
    fun loadMore2() {
        if (hasReachedEnd.value!! || isLoadingMore.value!!)
            return

        val messages = getChat()!!.messages
        val offset = messages.size

        disposables.add(chatRepository.fetchChatDetails(localUserId, chatType, chatId, 50, offset)
            .doOnSubscribe{ isLoadingMore.postValue(true) }
            .doFinally { isLoadingMore.postValue(false) }
            .subscribe { res: ApiResponse<ChatInfo>?, err: Throwable? ->
                if (err != null) {
                    // An error also marks the end, so later calls stop paging until a new view
                    // model is created.
                    AppLog.log(android.util.Log.ERROR, TAG, String.format("loadMore(%s): %s", getChatId(), err))
                    hasReachedEnd.postValue(true)
                } else {
                    val chatInfo: ChatInfo = res!!.result

                    // Only an empty page ends paging. A short page, such as 12 of 50, leaves it
                    // open for another request.
                    if (chatInfo.messages.isEmpty()) {
                        hasReachedEnd.postValue(true)
                    }
                }
            })
    }

    /**
     * Returns a cold Completable, so nothing is sent until the caller subscribes. The local row is
     * deleted only after the server call completes; errors are logged and passed on to the
     * subscriber.
     */
    fun deleteMessage(messageId: String): Completable {
        val userId = chatRepository.getCurrentUserId()!!
        return chatRepository.yaypiService.deleteMessage(userId, messageId)!!
                .subscribeOn(Schedulers.io())
                .doOnComplete { chatRepository.chatDao.deleteMessage(messageId) }
                .doOnError { e ->
                    AppLog.log(android.util.Log.ERROR, TAG,
                            String.format("Failed to delete message %s: %s", messageId, e.toString()))
                }
    }

    /**
     * Fire-and-forget: the success callback writes through FetchMessageCallback, and errors are
     * logged and swallowed. The id leaves messagesBeingFetched in doFinally, so a later call can
     * try again.
     */
    fun fetchMessage(messageId: String) {
        if (messagesBeingFetched.contains(messageId))
            return

        messagesBeingFetched.add(messageId)

        val userId = localUserId
        (chatRepository.yaypiService.getMessage(userId, messageId) as Single<ApiResponse<ApiChatMessage>>)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(FetchMessageCallback(chatRepository, userId))
                .doOnError { e ->
                    AppLog.log(android.util.Log.ERROR, TAG, "Failed to fetch message $messageId: $e")
                }
                .ignoreElement()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally{ messagesBeingFetched.remove(messageId) }
                .onErrorComplete()
                .subscribe()
    }

    /**
     * Assigning value on downloadingFilesData requires the main thread, so callers must invoke
     * this there. Completion is observed on the main thread for the same reason.
     */
    fun downloadFiles(context: Context, filesToDownload: List<MediaItem>) {
        for (f in filesToDownload) {
            // Skip if file is already downloading
            if (downloadingFiles.containsKey(f.uuid)) {
                continue
            }

            // The uuid is recorded before the download starts, so a second call for the same file
            // in the same pass is skipped.
            downloadingFiles[f.uuid] = f
            downloadingFilesData.value = downloadingFiles
            chatRepository.downloadFile(context, f, false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        downloadingFiles.remove(f.uuid)
                        downloadingFilesData.value = downloadingFiles
                    }
                    .onErrorComplete()
                    .subscribe()
        }
    }

    /**
     * Returns a cold Completable that either adds or removes this user's reaction, depending on
     * whether a matching link exists.
     */
    fun toggleReaction(message: ThreadEntry, reaction: String): Completable {
        val userId = localUserId

        var contactReaction: LinkRecord? = null
        for (r in message.links) {
            // A reaction counts as the user's own when its contactUuid is the user id and its content is
            // the reaction string. If one exists it is removed, otherwise one is posted.
            if (r.contactUuid.equals(userId) && r.content.equals(reaction)) {
                contactReaction = r
                break
            }
        }
        // Add path: posts Reaction(localUserId, reaction) for the message, and ReactionAddCallback
        // stores the result on success.
        if (contactReaction == null) {
            val requestBody = Reaction(localUserId, reaction)

            val messageId = message.header.uuid
            val currentUserId = chatRepository.getCurrentUserId()!!
            return (chatRepository.yaypiService.addReaction(currentUserId, messageId, requestBody) as Single<ApiResponse<Reaction>>)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(ReactionAddCallback(chatRepository, messageId, requestBody))
                    .doOnError { e ->
                        AppLog.log(android.util.Log.ERROR, TAG, "Failed to add reaction: $e")
                    }
                    .ignoreElement()
        } else {
            // Remove path: deletes by the existing link's uuid and runs MarkChannelReadRunnable
            // with that id once the call completes.
            val messageId = message.header.uuid
            val reactionId = contactReaction.uuid
            val currentUserId = chatRepository.getCurrentUserId()!!
            return chatRepository.yaypiService.removeReaction(currentUserId, messageId, reactionId)!!
                    .subscribeOn(Schedulers.io())
                    .doOnComplete(MarkChannelReadRunnable(chatRepository, reactionId))
                    .doOnError { e ->
                        AppLog.log(android.util.Log.ERROR, TAG, "Failed to delete reaction: $e")
                    }
        }
    }

    /**
     * Cold Single: sendingCount goes up on subscribe and down in doFinally, both on the main
     * thread, so each subscription counts once while in flight. The body uses localUserId, while
     * the path uses getCurrentUserId.
     */
    fun sendFileMessage(context: Context, message: String, files: List<FileAttachment>, clientId: String?): Single<Response<ApiResponse<ApiChatMessage>>> {
        val send = ApiChatMessage(localUserId, chatId, chatType, message, files, clientId)

        val userId = chatRepository.getCurrentUserId()!!
        return (chatRepository.yaypiService.uploadChatFile(userId, send) as Single<Response<ApiResponse<ApiChatMessage>>>)
                .subscribeOn(Schedulers.io())
                .doOnError { e ->
                    AppLog.log(android.util.Log.ERROR, TAG, "Failed to send file message: $e")
                }
                .doOnSuccess(SendFileCallback(chatRepository, send, context))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { sendingCount.value = sendingCount.value?.plus(1) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally { sendingCount.value = sendingCount.value?.minus(1) }
    }

    /**
     * The YayPreferences object serves as the Context here. Without an active network the type is
     * -1, so the non-wifi preference set applies.
     */
    fun autoDownloadFiles(preferences: YayPreferences, messages: List<ThreadEntry>) {
        val connectivityManager = preferences.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = connectivityManager?.activeNetworkInfo
        val activeNetworkType = networkInfo?.type?: -1

        val autoDownloadValues: Set<String>
        autoDownloadValues = if (ConnectivityManager.TYPE_WIFI == activeNetworkType) {
            // A missing preference value becomes an empty set, which auto-downloads nothing.
            preferences.prefs.getStringSet(preferences.getString(R.string.pref_key_media_auto_download_wifi), emptySet())
                    ?: emptySet()
        } else {
            preferences.prefs.getStringSet(preferences.getString(R.string.pref_key_media_auto_download_other), emptySet())
                    ?: emptySet()
        }

        val filesToDownload = ArrayList<MediaItem>()
        val imagesToPreDownload = ArrayList<MediaItem>()
        // The media type is the part of contentType before the first slash. For example,
        // "image/png" gives "image", "application/pdf" gives "other", and a null contentType also
        // gives "other".
        for (m in messages) {
            for (f in m.media) {
                // Media already stored in full is never downloaded again.
                if(f.sticky) {
                    continue
                }
                var fileType = "other"
                if (f.contentType != null) {
                    val pattern = Regex("/")
                    val split = pattern.split(f.contentType!!)
                    var splitPart = split.toTypedArray()[0]
                    when (splitPart) {
                        "image", "video", "audio" -> {
                        }
                        else -> splitPart = "other"
                    }
                    fileType = splitPart
                }

                // Types enabled in preferences get full downloads. Images not enabled get only a
                // preview download, and only if no preview exists yet.
                if (autoDownloadValues.contains(fileType)) {
                    filesToDownload.add(f)
                } else if ("image" == fileType && !f.locked) {
                    imagesToPreDownload.add(f)
                }
            }
        }

        if (filesToDownload.isNotEmpty()) {
            // Goes through downloadFiles, so these downloads show up in downloadingFilesData;
            // preview downloads below do not.
            downloadFiles(preferences, filesToDownload)
        }

        if (imagesToPreDownload.isNotEmpty()) {
            for (i in imagesToPreDownload) {
                // The true flag marks a preview download; failures are swallowed and nothing
                // tracks these downloads.
                chatRepository.downloadFile(preferences, i, true)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .onErrorComplete()
                        .subscribe()
            }
        }
    }

    fun getSendingCount(): LiveData<Int> {
        return sendingCount
    }

    /**
     * Uses the chat's own channel type and uuid rather than chatType and chatId.
     * MarkMessagesReadRunnable runs on success, and failures are only logged.
     */
    fun markChatRead(chat: ThreadPost) {
        val userId = localUserId
        chatRepository.yaypiService.markMessagesRead(userId, chat.channel.type, chat.channel.uuid)!!
                .subscribeOn(Schedulers.io())
                .subscribe(MarkMessagesReadRunnable(chatRepository, userId, chat), { e ->
                    AppLog.log(android.util.Log.ERROR, TAG, "Failed to mark chat as read: $e")
                })
    }

    /**
     * The chat type strings are compared against the chatType passed to setChat.
     */
    companion object {
        private const val TAG = "ChatViewModel"
        private const val CHAT_TYPE_USER = "user"
        private const val CHAT_TYPE_THREAD = "thread"
        private const val CHAT_TYPE_CHANNEL = "channel"
    }
}
