/*
 * Runs a JSON-RPC chat session over a websocket: it authenticates whenever the connection comes
 * up, routes notifications the server sends into the chat repository and the typing and presence
 * stores, and matches server responses to the requests that caused them. Every outgoing request
 * goes through sendRequest, which records it in pendingRequests by request id. The response
 * observer removes that entry by the response id and branches on the original request's method
 * name. A successful authenticate response stores authToken, resends the other pending requests
 * with it and re-subscribes to the tracked user names.
 */
package app.chat.socket

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteConstraintException
import android.text.TextUtils
import app.api.rpc.AuthenticateRequest
import app.api.rpc.ChannelUser
import app.api.rpc.ChatMessageUtils
import app.api.rpc.JsonRpcRequest
import app.api.rpc.LoginResult
import app.api.rpc.MessageReactions
import app.api.rpc.RawRequest
import app.api.rpc.ResultResponse
import app.api.rpc.SubscribeUserStatusRequest
import app.api.rpc.UserPresence as RpcUserPresence
import app.api2.ApiService
import app.calls.data.UserRepository
import app.chat.group.ThreadMeta
import app.chat.repository.ChatRepository
import app.prefs.emitInitialLoad
import app.prefs.CascadingStringFlow
import app.prefs.PreferenceFilterFlow
import app.prefs.YayPreferences
import app.util.AppLog
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.tinder.scarlet.Event
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.State
import com.beldavio.android_app.bifrost.messages.NotifyStatusRequest
import com.beldavio.android_app.yaypi.models.ApiChatMessage
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * The Disposables returned by the subscribe calls in init are not kept, so nothing in this class
 * cancels those subscriptions; CheckResult is suppressed to allow that.
 */
@SuppressLint("CheckResult")
class ChatWebsocketService(
    val bifrostService: BifrostService,
    val chatRepository: ChatRepository,
    val userRepository: UserRepository,
    val preferences: YayPreferences,
    val yaypiService: ApiService,
    val gson: Gson,
) {
    /**
     * Scope with its own Job on the IO dispatcher. Only the preference watcher in init is launched
     * in it, and nothing in this class cancels it.
     */
    val coroutineScope = CoroutineScope(Job() + Dispatchers.IO)
    /**
     * Requests sent and still waiting for a response, keyed by requestId. A concurrent map is used
     * because sendRequest is public and is also called from the state observer, while the response
     * observer removes entries on io scheduler threads.
     */
    val pendingRequests = ConcurrentHashMap<String, JsonRpcRequest<*>>()
    val typingStatusManager = TypingStatusManager()
    /**
     * The user names held here are re-subscribed after each successful authentication and emptied
     * whenever the local user's ids change.
     */
    val userStatusManager = UserStatusStore()

    /**
     * Token from the latest successful authenticate response. It is null until then and is reset
     * to null on Disconnected.
     */
    var authToken: String? = null
    /**
     * Chat currently on screen, set from outside this class; incoming messages for this chat are
     * handed to the repository with the last flag false.
     */
    var visibleChatId: String? = null

    init {
        // Everything below subscribes during construction, so the service reacts to socket traffic
        // as soon as it exists.
        AppLog.i(TAG, "init")

        // Clear the tracked user statuses whenever the local user changes.
        coroutineScope.launch {
            val userPreferences = userRepository.preferences
            // Both ids are watched; a change to either one counts as a change of local user.
            val keys = arrayOf("chat_user_uuid", "user_uuid")
            // Narrows the preference change stream to the two keys above.
            val keyChanges = PreferenceFilterFlow(userPreferences.preferenceChanges, keys)
            // emitInitialLoad runs for the same keys before any real change is collected.
            val startedChanges = keyChanges.onStart { emitInitialLoad(keys) }
            // distinctUntilChanged drops repeated values, so the names are cleared only when the
            // combined value actually changes.
            CascadingStringFlow(startedChanges, userPreferences, keys).distinctUntilChanged()
                .collect {
                    // Emptying the set matters because the authenticate branch re-subscribes
                    // whatever names are left here; without it a new user would re-subscribe to
                    // the previous user's list.
                    userStatusManager.replaceUserNames(emptySet())
                }
        }

        // Lifecycle and socket events are only logged.
        bifrostService.eventObservable()
            .observeOn(Schedulers.io())
            .subscribe(EventLogger, ErrorLogger.ERROR_EVENT)

        bifrostService.stateObservable()
            .observeOn(Schedulers.io())
            .subscribe(
                { state: State ->
                    when (state) {
                        is State.Connecting -> AppLog.d(TAG, "observeState(): connecting")
                        // Handle websocket authentication on connect.
                        is State.Connected -> {
                            AppLog.d(TAG, "observeState(): connected")
                            // The auth request carries the stored account token and the username
                            // of the local chat user, which is looked up by chatUserUuid. If there
                            // is no uuid or no matching row, the username is null.
                            val accountToken = preferences.accountToken
                            val localUserId = userRepository.preferences.chatUserUuid
                            val user = if (localUserId != null) {
                                userRepository.userDao.findByUuid(localUserId)
                            } else {
                                null
                            }
                            val authRequest = AuthenticateRequest(
                                accountToken,
                                user?.username,
                                false
                            )
                            // sendRequest records the request in pendingRequests before sending,
                            // which is how its response reaches the AUTHENTICATE branch. A failed
                            // send is only logged and the entry stays in the map.
                            if (!sendRequest(authRequest)) {
                                AppLog.w(TAG, "observeState(): Failed to send auth request")
                            }
                        }
                        is State.WaitingToRetry -> AppLog.d(TAG, "observeState(): waitingToRetry")
                        is State.Disconnecting -> AppLog.d(TAG, "observeState(): disconnecting")
                        is State.Disconnected -> {
                            AppLog.d(TAG, "observeState(): disconnected")
                            // Only the token is cleared; pending requests stay in the map and are
                            // resent after the next successful authentication.
                            authToken = null
                        }
                        is State.Destroyed -> AppLog.d(TAG, "observeState(): destroyed")
                        else -> AppLog.d(TAG, "observeState(): unknown state - $state")
                    }
                },
                ErrorLogger.ERROR_STATE,
            )

        // Handle requests that originate from the server.
        bifrostService.requestObservable()
            .observeOn(Schedulers.io())
            .subscribe(
                { request: RawRequest ->
                    if (request.methodName != null) {
                        AppLog.d(
                            TAG,
                            "observeRequest(): " + gson.toJson(request)
                        )
                        // Requests whose methodName is null are skipped without any log entry.
                        when (request.methodName) {
                            // Server reporting a message status or a typing status.
                            NOTIFY_MESSAGE_STATUS -> handleStatusNotification(request)
                            // Server delivering a new chat message.
                            NOTIFY_MESSAGE -> handleMessageNotification(request)
                            // Server reporting that someone has reacted or unreacted to a message.
                            NOTIFY_MESSAGE_REACTION -> handleMessageReaction(request)
                            // Server reporting that a channel has been deleted.
                            CHANNEL_DELETE -> handleChannelDelete(request)
                            // Server reporting that, in a group chat, someone has joined or left.
                            CHANNEL_JOIN, CHANNEL_LEAVE -> handleChannelUpdate(request)
                            // Server notifying that a user has changed their online status.
                            NOTIFY_USER_STATUS -> handleUserStatusNotification(request)
                            else -> AppLog.d(
                                TAG,
                                "observeRequest(): Unknown method '" + request.methodName + '\''
                            )
                        }
                    }
                },
                ErrorLogger.ERROR_REQUEST
            )

        bifrostService.responseObservable()
            .observeOn(Schedulers.io())
            .subscribe(
                { response: ResultResponse ->
                    val id = response.id
                    // A response without an id cannot be matched to a request, so it is dropped
                    // before logging.
                    if (id == null) {
                        return@subscribe
                    }

                    AppLog.d(
                        TAG,
                        "observeResponse(): " + gson.toJson(response)
                    )

                    // Removing the entry means each id is consumed once; a second response with
                    // the same id finds null and is logged as unexpected.
                    val request = pendingRequests.remove(id)
                    if (request == null) {
                        AppLog.d(TAG, "observeResponse(): Unexpected Message ID $id")
                        return@subscribe
                    }

                    // The branch is chosen by the method of the original request, not by anything
                    // in the response.
                    when (request.methodName) {
                        // Handle response for websocket authentication request.
                        AUTHENTICATE -> {
                            AppLog.d(TAG, "observeResponse(): AUTHENTICATE")

                            val error = response.error
                            // On an auth error authToken keeps whatever value it had, which is
                            // null after a Disconnected state.
                            if (error != null) {
                                AppLog.w(
                                    TAG,
                                    "handleAuthResponse(): AuthError: " + error.describe()
                                )
                                return@subscribe
                            }

                            val login = gson.fromJson(
                                response.result,
                                LoginResult::class.java
                            )
                            val token = login.token
                            if (token == null) {
                                AppLog.w(
                                    TAG,
                                    "handleAuthResponse(): No token in auth response!"
                                )
                                return@subscribe
                            }

                            // The authenticate request that produced this response was already
                            // removed from the map above, before the method switch.
                            authToken = token
                            AppLog.d(
                                TAG,
                                "handleAuthResponse(): Websocket auth successful!"
                            )

                            // Resend pending requests with the new token. Auth requests from
                            // earlier connections are dropped rather than resent.
                            pendingRequests.values.removeAll { it.methodName == AUTHENTICATE }
                            // After stale auth requests are dropped, each remaining request, for
                            // example a send_message queued while disconnected, gets
                            // onResponse(authToken) and is sent again. The requests stay in the
                            // map, so their own responses are still matched.
                            for (pendingRequest in pendingRequests.values) {
                                pendingRequest.onResponse(authToken)
                                bifrostService.send(pendingRequest)
                            }

                            // Re-subscribe to user statuses.
                            val userNames = userStatusManager.userNames
                            // subscribeUserStatus goes through sendRequest, so this subscription
                            // is tracked and its response is handled by the SUBSCRIBE_USER_STATUS
                            // branch below.
                            if (userNames.isNotEmpty()) {
                                subscribeUserStatus(userNames)
                            }
                        }
                        // The server's acknowledgement of a status notification is only logged.
                        NOTIFY_MESSAGE_STATUS -> {
                            AppLog.d(TAG, "observeResponse(): NOTIFY_MESSAGE_STATUS")
                        }
                        SEND_MESSAGE -> {
                            AppLog.d(TAG, "observeResponse(): SEND_MESSAGE")
                            handleMessageResponse(response)
                        }
                        SUBSCRIBE_USER_STATUS -> {
                            AppLog.d(TAG, "observeResponse(): SUBSCRIBE_USER_STATUS")
                            // The result is a list of presences, parsed with the list type kept on
                            // RpcUserPresence.
                            val userStatus: List<RpcUserPresence>
                            try {
                                userStatus = gson.fromJson(
                                    response.result,
                                    RpcUserPresence.presenceListType
                                )
                            } catch (e: JsonParseException) {
                                AppLog.e(
                                    TAG,
                                    "handleUserStatusResponse(): Failed to parse user status details"
                                )
                                AppLog.logException(e)
                                // On a parse failure the statuses are left unchanged.
                                return@subscribe
                            }
                            // Each presence in the response is written to the store in one call.
                            userStatusManager.putStatuses(userStatus)
                        }
                        else -> {
                            AppLog.d(
                                TAG,
                                "observeResponse(): UNKNOWN_METHOD - " + request.methodName
                            )
                        }
                    }
                },
                ErrorLogger.ERROR_RESPONSE
            )
    }

    /**
     * Deletes the local chat named by the notification's channel.
     */
    private fun handleChannelDelete(request: RawRequest) {
        val params: ChannelUser
        try {
            params = gson.fromJson(request.params, ChannelUser::class.java)
        } catch (e: JsonParseException) {
            AppLog.e(TAG, "handleChannelDelete(): Failed to parse notification")
            AppLog.logException(e)
            return
        }
        val channelId = params.channel
        // TextUtils.isEmpty rejects both a null and an empty channel.
        if (TextUtils.isEmpty(channelId)) {
            AppLog.e(TAG, "handleChannelDelete(): No channel provided")
            return
        }
        chatRepository.deleteChat(channelId)
    }

    /**
     * Replaces the stored reactions of the message named in the notification with the converted
     * set, rather than merging them in.
     */
    private fun handleMessageReaction(request: RawRequest) {
        val params: MessageReactions
        try {
            params = gson.fromJson(request.params, MessageReactions::class.java)
        } catch (e: JsonParseException) {
            AppLog.e(TAG, "handleMessageReaction(): Failed to parse reaction notification")
            AppLog.logException(e)
            return
        }
        chatRepository.chatDao.replaceReactions(params.message, params.toReactions())
    }

    /**
     * A single notification method carries both typing states and message receipts, told apart by
     * the status string.
     */
    private fun handleStatusNotification(request: RawRequest) {
        val params: NotifyStatusRequest.Params
        try {
            params = gson.fromJson(request.params, NotifyStatusRequest.Params::class.java)
        } catch (e: JsonParseException) {
            AppLog.e(TAG, "handleStatusNotification(): Failed to parse status notification")
            AppLog.logException(e)
            return
        }
        val status = params.status
        if (status == null) {
            AppLog.e(TAG, "handleStatusNotification(): No 'status' provided")
            return
        }
        when (status) {
            "stop_typing", "still_typing", "start_typing" -> handleTypingStatus(params, status)
            "read_all", "delivered", "read" -> handleMessageReceipt(params, status)
            else -> AppLog.e(TAG, "handleStatusNotification(): Unexpected status - $status")
        }
    }

    /**
     * Stores a receipt from another user. Both user and message must be present.
     */
    private fun handleMessageReceipt(params: NotifyStatusRequest.Params, status: String) {
        val userId = params.user
        if (userId == null) {
            AppLog.e(TAG, "handleMessageReceipt(): No 'user' provided")
            return
        }
        val messageId = params.message
        if (messageId == null) {
            AppLog.e(TAG, "handleMessageReceipt(): No 'message' provided")
            return
        }
        try {
            when (status) {
                "read" -> {
                    val message = chatRepository.getChatMessage(messageId)
                    if (message != null) {
                        chatRepository.saveReadReceipts(userId, listOf(messageId))
                    } else {
                        AppLog.d(TAG, "handleMessageReceipt(): Unknown message " + params.message)
                    }
                }
                "delivered" -> chatRepository.saveDeliveryReceipts(userId, listOf(messageId))
                "read_all" -> {
                    val message = chatRepository.getChatMessage(messageId)
                    if (message != null) {
                        val chatId = message.header.chatId
                        // "read_all" marks everything in the message's chat up to the message's
                        // timestamp as read by that user. If the timestamp is null, the current
                        // time is used, which covers the whole chat so far.
                        chatRepository.chatDao.markAllReadBefore(chatId, userId, message.header.timestamp ?: Date())
                    } else {
                        AppLog.d(TAG, "handleMessageReceipt(): Unknown message " + params.message)
                    }
                }
                else -> AppLog.e(TAG, "handleMessageReceipt(): Unexpected status '$status'")
            }
        } catch (e: SQLiteConstraintException) {
            // A constraint failure in any branch is logged as an unknown message id and otherwise
            // ignored.
            AppLog.e(TAG, "handleMessageReceipt(): Unknown Message - $messageId")
        }
    }

    /**
     * Updates typingStatusManager for one user in one chat. to_type, to and user must all be
     * present.
     */
    private fun handleTypingStatus(params: NotifyStatusRequest.Params, status: String) {
        val toType = params.toType
        if (toType == null) {
            AppLog.e(TAG, "handleTypingStatus(): No 'to_type' provided")
            return
        }
        var chatId = params.to
        if (chatId == null) {
            AppLog.e(TAG, "handleTypingStatus(): No 'to' provided")
            return
        }
        val userId = params.user
        if (userId == null) {
            AppLog.e(TAG, "handleTypingStatus(): No 'user' provided")
            return
        }
        // Direct chats are keyed by the typing user.
        if ("user" == toType) {
            // For to_type "user" the key becomes the sender's id, so {to_type:"user", to:"x",
            // user:"b"} is stored under "b" rather than "x".
            chatId = userId
        }
        if ("stop_typing" == status) {
            // stop_typing is delegated entirely to the manager, which also deals with any pending
            // timeout.
            typingStatusManager.stopTyping(chatId, userId)
            return
        }

        AppLog.d("TypingStatusManager", String.format("onStartTyping(): %s - %s", chatId, userId))
        // start_typing and still_typing are handled the same way. The user is added to the chat's
        // set, where repeats are ignored, and the whole map is posted; postValue is the LiveData
        // call meant for background threads such as this io thread.
        var typingUsers = typingStatusManager.typingUsers[chatId]
        if (typingUsers == null) {
            typingUsers = HashSet()
            typingStatusManager.typingUsers[chatId] = typingUsers
        }
        typingUsers.add(userId)
        typingStatusManager.typingLiveData.postValue(typingStatusManager.typingUsers)

        // Restart the timeout that clears this user's typing status.
        val callbackKey = typingStatusManager.buildKey(chatId, userId)
        // An existing timeout for this chat and user is cancelled and its runnable reused;
        // otherwise a new StopTypingTask is created. Reposting it restarts the countdown, so with
        // timeoutMillis 5000 a still_typing at 3 s moves the clearing from 5 s to 8 s.
        var callback = typingStatusManager.timeoutRunnables.remove(callbackKey)
        if (callback != null) {
            typingStatusManager.handler.removeCallbacks(callback)
        } else {
            callback = StopTypingTask(typingStatusManager, chatId, userId)
        }
        typingStatusManager.timeoutRunnables[callbackKey] = callback
        typingStatusManager.handler.postDelayed(callback, typingStatusManager.timeoutMillis.toLong())
    }

    /**
     * Parses one presence from a notification and writes it to the status store.
     */
    private fun handleUserStatusNotification(request: RawRequest) {
        val userStatus: RpcUserPresence
        try {
            userStatus = gson.fromJson(request.params, RpcUserPresence::class.java)
        } catch (e: JsonParseException) {
            AppLog.e(
                TAG,
                "handleUserStatusNotification(): Failed to parse user status details"
            )
            AppLog.logException(e)
            return
        }
        userStatusManager.putStatus(userStatus)
    }

    private fun handleMessageNotification(request: RawRequest) {
        // The local chat user id is needed to build the message; without it the notification is
        // dropped and the failure is logged as an exception.
        val localUserId = preferences.chatUserUuid
        if (localUserId == null) {
            AppLog.logException(RuntimeException("handleMessageNotification(): No LocalUserID found in preferences"))
            return
        }
        // When getChatMessage2 returns null, the notification is silently ignored.
        val chatMessage = ChatMessageUtils.getChatMessage2(gson, request, localUserId)
        if (chatMessage != null) {
            AppLog.d(
                TAG,
                "handleMessageNotification(): chatId=" + chatMessage.message.chatId +
                    ", visibleChat=" + visibleChatId
            )
            // The repository is told to notify only when the message's chat is not the visible
            // one.
            val isVisible = chatMessage.message.chatId == visibleChatId
            chatRepository.handleIncomingMessage(preferences, localUserId, chatMessage, !isVisible)
        }
    }

    /**
     * Applies a join or leave in a group channel; both channel and user must be non-empty.
     */
    private fun handleChannelUpdate(request: RawRequest) {
        val params: ChannelUser
        try {
            params = gson.fromJson(request.params, ChannelUser::class.java)
        } catch (e: JsonParseException) {
            AppLog.e(TAG, "handleChannelUpdate(): Failed to parse reaction notification")
            AppLog.logException(e)
            return
        }
        val channelId = params.channel
        if (TextUtils.isEmpty(channelId)) {
            AppLog.e(TAG, "handleChannelUpdate(): No channel provided")
            return
        }
        val userId = params.user
        if (TextUtils.isEmpty(userId)) {
            AppLog.e(TAG, "handleChannelUpdate(): No user provided")
            return
        }
        when (request.methodName) {
            // A leave removes the membership row through the DAO directly, while a join goes
            // through the repository.
            CHANNEL_LEAVE -> chatRepository.chatDao.deleteMember(channelId, userId)
            CHANNEL_JOIN -> chatRepository.addChannelMember(channelId, userId)
            else -> AppLog.e(
                TAG,
                "handleChannelUpdate(): Unknown method '" + request.methodName + '\''
            )
        }
    }

    /**
     * Handles the server's reply to a send_message request and saves the message it returns.
     */
    private fun handleMessageResponse(response: ResultResponse) {
        val error = response.error
        if (error != null) {
            AppLog.w(TAG, "handleMessageResponse(): Error - " + error.describe())
            return
        }
        val apiMessage = gson.fromJson(response.result, ApiChatMessage::class.java)
        val message = apiMessage.toDetailedMessage()
        val chatMessage = message.message
        // The chat id from the server is replaced by the value from ThreadMeta.resolveChatId
        // before saving.
        chatMessage.chatId = ThreadMeta.resolveChatId(chatMessage, false)
        chatRepository.saveMessage(message)
    }

    /**
     * Logs each Scarlet event under a short label. The when covers each listed sealed subtype, so
     * it needs no else branch.
     */
    object EventLogger : Consumer<Event> {
        override fun accept(t: Event) {
            val message = when (t) {
                is Event.OnLifecycle.StateChange<*> -> when (t.state) {
                    is Lifecycle.State.Started -> "\uD83C\uDF1D onLifecycleStart" // Sun-with-face emoji
                    is Lifecycle.State.Stopped -> "\uD83C\uDF1A onLifecycleStop" // New-moon-with-face emoji
                    is Lifecycle.State.Destroyed -> "\uD83D\uDCA5 onLifecycleDestroyed" // Collision emoji
                }
                is Event.OnLifecycle.Terminate -> "\uD83D\uDCA5 onLifecycleTerminate" // Collision emoji
                is Event.OnWebSocket.Terminate -> "\uD83D\uDCA5 onWebsocketTerminate" // Collision emoji
                is Event.OnRetry -> "\u23F0 onRetry" // Alarm clock emoji
                is Event.OnWebSocket.Event<*> -> "onWebsocketEvent"
                is Event.OnStateChange<*> -> "onStateChange"
            }

            AppLog.d(TAG, "observeEvent(): $message")
        }
    }

    /**
     * Logs stream errors with a prefix chosen by type. RESPONSE has no case of its own and keeps
     * the default "observeResponse(): " prefix.
     */
    class ErrorLogger private constructor(private val type: Int) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            var message = "observeResponse(): "
            when (type) {
                EVENT -> message = "observeEvent(): "
                STATE -> message = "observeState(): "
                REQUEST -> message = "observeRequest(): "
            }

            AppLog.e(TAG, message + t)
        }

        companion object {
            /**
             * One shared instance per observed stream; the constructor is private, so these four
             * are the only ones.
             */
            val ERROR_EVENT = ErrorLogger(EVENT)
            val ERROR_REQUEST = ErrorLogger(REQUEST)
            val ERROR_RESPONSE = ErrorLogger(RESPONSE)
            val ERROR_STATE = ErrorLogger(STATE)

            private const val EVENT = 0
            private const val STATE = 1
            private const val REQUEST = 2
            private const val RESPONSE = 3
        }
    }

    /**
     * The request is recorded before sending, so even a very fast response finds it. The entry
     * stays when send returns false, and it is resent after the next successful authentication.
     * The return value is whatever bifrostService.send reports.
     */
    fun sendRequest(request: JsonRpcRequest<*>): Boolean {
        AppLog.d(TAG, "sendRequest(): " + gson.toJson(request))
        pendingRequests[request.requestId] = request
        return bifrostService.send(request)
    }

    fun subscribeUserStatus(userIds: Set<String>): Boolean {
        // Uses the current authToken, which may still be null before authentication. Such a
        // request stays pending and is passed the token through onResponse when authentication
        // later succeeds.
        val request = SubscribeUserStatusRequest(authToken, userIds)
        if (!sendRequest(request)) {
            AppLog.w(TAG, "subscribeUserStatus(): Failed to send request")
            return false
        }
        return true
    }

    companion object {
        private const val TAG = "ChatWebsocketService"

        /**
         * These names are compared with RawRequest.methodName for server requests and with the
         * original request's methodName for responses.
         */
        private const val AUTHENTICATE = "authenticate"
        private const val SEND_MESSAGE = "send_message"
        private const val SUBSCRIBE_USER_STATUS = "subscribe_user_status"
        private const val NOTIFY_MESSAGE = "notify_message"
        private const val NOTIFY_MESSAGE_STATUS = "notify_message_status"
        private const val NOTIFY_MESSAGE_REACTION = "notify_message_reaction"
        private const val NOTIFY_USER_STATUS = "notify_user_status"
        private const val CHANNEL_DELETE = "channel_delete"
        private const val CHANNEL_JOIN = "channel_join"
        private const val CHANNEL_LEAVE = "channel_leave"
    }
}
