/*
 * Keeps a presence websocket authenticated and feeds user statuses into a UserStatusStore. The
 * init block subscribes to BifrostService's event, state, request and response streams on the io
 * scheduler. On each Connected state it sends an authenticate request, and the matching response
 * stores the token, resends every pending request and subscribes the known user names. Every
 * outgoing request goes through sendRequest, which records it in pendingRequests by request id so
 * that a response can be matched back to its method. Incoming notify_user_status requests and
 * subscribe_user_status responses both update the store, and observeUsers adds names, subscribing
 * them right away only when a token exists.
 */
package app.chat.socket

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import app.api.rpc.AuthenticateRequest
import app.api.rpc.JsonRpcRequest
import app.api.rpc.LoginResult
import app.api.rpc.RawRequest
import app.api.rpc.ResultResponse
import app.api.rpc.SubscribeUserStatusRequest
import app.api.rpc.UserPresence as RpcUserPresence
import app.api2.ApiService
import app.calls.data.UserRepository
import app.prefs.AppPreferences
import app.util.AppLog
import com.google.gson.Gson
import com.google.gson.JsonParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import com.tinder.scarlet.Event
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.State
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * Websocket service that handles events from User Presence
 */
@SuppressLint("CheckResult")
class PresenceWebsocketService(
    val bifrostService: BifrostService,
    val userRepository: UserRepository,
    val preferences: AppPreferences,
    val yaypiService: ApiService,
    val gson: Gson
) {

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the whole scope; here it
     * runs only the active-user collector.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Set only from a successful authenticate response and cleared on Disconnected; while it is
     * null, observeUsers records names without subscribing them.
     */
    var token: String? = null
    /**
     * Requests still waiting for a response, keyed by requestId. It is a concurrent map because
     * the stream callbacks run on io threads while observeUsers may be called from elsewhere.
     */
    private val pendingRequests = ConcurrentHashMap<String, JsonRpcRequest<*>>()
    val userStatusStore = UserStatusStore()

    companion object {
        const val LOG_NAME = "PresenceWebsocketService"

        // Turns each Scarlet event into a one-line debug message; the when is used as a value, so
        // it has to cover every event kind.
        object PresenceEventLogger : Consumer<Event> {
            override fun accept(event: Event) {
                val message = when (event) {
                    is Event.OnLifecycle.StateChange<*> -> when (event.state) {
                        is Lifecycle.State.Started -> "\uD83C\uDF1D onLifecycleStart"
                        is Lifecycle.State.Stopped -> "\uD83C\uDF1A onLifecycleStop"
                        is Lifecycle.State.Destroyed -> "\uD83D\uDCA5 onLifecycleDestroyed"
                    }
                    is Event.OnLifecycle.Terminate -> "\uD83D\uDCA5 onLifecycleTerminate"
                    is Event.OnWebSocket.Terminate -> "\uD83D\uDCA5 onWebsocketTerminate"
                    is Event.OnRetry -> "\u23F0 onRetry"
                    is Event.OnWebSocket.Event<*> -> "onWebsocketEvent: ${event.event}"
                    is Event.OnStateChange<*> -> "onStateChange: ${event.state}"
                }
                AppLog.log(Log.DEBUG, LOG_NAME, "observeEvent(): $message")
            }
        }

        // One error logger per stream, told apart by kind 0 to 3. The constructor is private, so
        // only the four shared instances below exist, and each one only logs the error under its
        // stream's name.
        @Suppress("MemberVisibilityCanBePrivate")
        class PresenceErrorHandler private constructor(val kind: Int) : Consumer<Throwable> {
            override fun accept(o: Throwable) {
                when (kind) {
                    0 -> {
                        val throwable: Throwable = o as Throwable
                        AppLog.log(Log.ERROR, LOG_NAME, "observeEvent(): $throwable")
                    }
                    1 -> {
                        val throwable: Throwable = o as Throwable
                        AppLog.log(Log.ERROR, LOG_NAME, "observeState(): $throwable")
                    }
                    2 -> {
                        val throwable: Throwable = o as Throwable
                        AppLog.log(Log.ERROR, LOG_NAME, "observeRequest(): $throwable")
                    }
                    3 -> {
                        val throwable: Throwable = o as Throwable
                        AppLog.log(Log.ERROR, LOG_NAME, "observeResponse(): $throwable")
                    }
                    else -> throw NullPointerException()
                }
            }

            companion object {
                val EVENT_HANDLER = PresenceErrorHandler(0)
                val STATE_HANDLER = PresenceErrorHandler(1)
                val REQUEST_HANDLER = PresenceErrorHandler(2)
                val RESPONSE_HANDLER = PresenceErrorHandler(3)
            }
        }
    }

    init {
        AppLog.log(Log.INFO, LOG_NAME, "init")

        // We don't want to carry over our status changes between different user sessions,
        // so clear if the active user changes
        scope.launch {
            // Each emission clears the plain user names but keeps entries ending with
            // "@parking". Statuses already stored in userStatuses are kept.
            userRepository.observeActiveUserId().collect {
                userStatusStore.replaceUserNames(emptySet())
            }
        }

        bifrostService.eventObservable()
            .observeOn(Schedulers.io())
            .subscribe(
                PresenceEventLogger,
                PresenceErrorHandler.EVENT_HANDLER
            )

        bifrostService.stateObservable()
            .observeOn(Schedulers.io())
            .subscribe(
                { state: State ->
                    when (state) {
                        is State.Connecting -> {
                            AppLog.log(Log.DEBUG, LOG_NAME, "observeState(): connecting")
                        }
                        is State.Connected -> {
                            AppLog.log(Log.DEBUG, LOG_NAME, "observeState(): connected")
                            // Drops any authenticate request left over from an earlier connection,
                            // so it is not resent along with the other pending requests once the
                            // new authentication succeeds.
                            pendingRequests.values.removeAll { it.methodName == "authenticate" }
                            val activeUser = userRepository.activeUser
                            val authReq = AuthenticateRequest(
                                preferences.accountToken,
                                activeUser?.username,
                                true
                            )
                            // sendRequest stores the request before sending, so even a failed send
                            // leaves it in pendingRequests.
                            if (!sendRequest(authReq)) {
                                AppLog.log(Log.WARN, LOG_NAME, "observeState(): Failed to send auth request")
                            }
                        }
                        is State.WaitingToRetry -> {
                            AppLog.log(Log.DEBUG, LOG_NAME, "observeState(): waitingToRetry")
                        }
                        is State.Disconnecting -> {
                            AppLog.log(Log.DEBUG, LOG_NAME, "observeState(): disconnecting")
                        }
                        is State.Disconnected -> {
                            AppLog.log(Log.DEBUG, LOG_NAME, "observeState(): disconnected")
                            // With the token gone, observeUsers only records new names until the
                            // next successful authentication subscribes them all.
                            token = null
                        }
                        is State.Destroyed -> {
                            AppLog.log(Log.DEBUG, LOG_NAME, "observeState(): destroyed")
                        }
                        else -> {
                            AppLog.log(Log.DEBUG, LOG_NAME, "observeState(): unknown state - $state")
                        }
                    }
                },
                PresenceErrorHandler.STATE_HANDLER
            )

        bifrostService.requestObservable()
            .observeOn(Schedulers.io())
            .subscribe(
                { request: RawRequest ->
                    request.methodName?.let {
                        AppLog.log(Log.DEBUG, LOG_NAME, "observeRequest(): ${gson.toJson(request)}")
                        when (request.methodName) {
                            "notify_user_status" -> {
                                val en = try {
                                    gson.fromJson(request.params, RpcUserPresence::class.java)
                                } catch (e: JsonParseException) {
                                    AppLog.log(Log.ERROR, LOG_NAME, "handleUserStatusNotification(): Failed to parse user status details")
                                    AppLog.logException(e)
                                    // return@subscribe ends handling of this one emission only;
                                    // the subscription stays active.
                                    return@subscribe
                                }
                                // Stored under the presence's sipUser, replacing any earlier
                                // status for that user.
                                userStatusStore.putStatus(en)
                            }
                            else -> {
                                AppLog.log(Log.DEBUG, LOG_NAME, "observeRequest(): Unhandled method '%s'".format(request.methodName))
                            }
                        }
                    }
                },
                PresenceErrorHandler.REQUEST_HANDLER
            )

        bifrostService.responseObservable()
            .observeOn(Schedulers.io())
            .subscribe({ response: ResultResponse ->
                response.id?.let{
                    AppLog.log(Log.DEBUG, LOG_NAME, "observeResponse(): ${response.id}")
                    // Removing the entry during lookup means each id is handled at most once; a
                    // duplicate or unknown id reaches the log below.
                    val r = pendingRequests.remove(response.id)
                    if (r == null) {
                        AppLog.log(Log.DEBUG, LOG_NAME, "observeResponse(): Unexpected Message ID ${response.id}")
                        return@subscribe
                    }
                    r.methodName?.let {
                        when (r.methodName) {
                            "authenticate" -> {
                                AppLog.log(Log.DEBUG, LOG_NAME, "observeResponse(): AUTHENTICATE")
                                // On an auth error the pending requests are not resent and the
                                // token is left unchanged.
                                if (response.error != null) {
                                    AppLog.log(Log.WARN, LOG_NAME, "handleAuthResponse(): AuthError: ${response.error!!.describe()}")
                                    return@subscribe
                                }
                                val loginResult = gson.fromJson(response.result, LoginResult::class.java)
                                if (loginResult.token == null) {
                                    AppLog.log(Log.WARN, LOG_NAME, "handleAuthResponse(): No token in auth response!")
                                    return@subscribe
                                }
                                token = loginResult.token
                                AppLog.log(Log.DEBUG, LOG_NAME, "handleAuthResponse(): Websocket auth successful!")
                                // Each request still pending is handed the token through
                                // onResponse and sent again; it stays in the map until its own
                                // response arrives.
                                pendingRequests.values.forEach {
                                    it.onResponse(token)
                                    bifrostService.send(it)
                                }
                                // Subscribes every name recorded so far, including names
                                // observeUsers stored while the token was null.
                                val users = userStatusStore.userNames
                                if (users.isNotEmpty()) {
                                    subscribeUserStatus(users)
                                }
                                return@subscribe
                            }
                            "subscribe_user_status" -> {
                                AppLog.log(Log.DEBUG, LOG_NAME, "observeResponse(): SUBSCRIBE_USER_STATUS")
                                val r: List<RpcUserPresence> = try {
                                    // presenceListType gives Gson the generic List element type,
                                    // which a plain class literal cannot carry.
                                    gson.fromJson<List<RpcUserPresence>>(response.result, RpcUserPresence.presenceListType)
                                } catch (e: JsonParseException) {
                                    AppLog.log(Log.ERROR, LOG_NAME, "handleUserStatusResponse(): Failed to parse user status details")
                                    AppLog.logException(e)
                                    return@subscribe
                                }
                                userStatusStore.putStatuses(r)
                                return@subscribe
                            }
                        }
                    }
                    // Reached for methods other than the two above, and also when the matched
                    // request has no method name.
                    AppLog.log(Log.DEBUG, LOG_NAME, "observeResponse(): UNHANDLED_METHOD - ${r.methodName}")
                }
            }, PresenceErrorHandler.RESPONSE_HANDLER)
    }

    /**
     * Returns false only when the socket refuses the send; the request is in pendingRequests
     * either way.
     */
    private fun subscribeUserStatus(users: Set<String>): Boolean {
        return if (!sendRequest(SubscribeUserStatusRequest(token, users))) {
            AppLog.log(Log.WARN, LOG_NAME, "subscribeUserStatus(): Failed to send request")
            false
        } else { true }
    }

    /**
     * The request is registered before it is sent, so even an immediate response finds its entry.
     */
    private fun sendRequest(req: JsonRpcRequest<*>): Boolean {
        AppLog.log(Log.DEBUG, LOG_NAME, "sendRequest(): ${req.methodName} (${req.requestId})")
        pendingRequests[req.requestId] = req
        return bifrostService.send(req)
    }

    /**
     * Example: the store holds {a} and the call passes {a, b}, so newUsers is {b}. With a token, b
     * is recorded only if the subscribe send succeeds, so after a failed send a later call tries b
     * again.
     */
    fun observeUsers(userIds: Set<String>) {
        val newUsers = HashSet<String>(userIds)
        newUsers.removeAll(userStatusStore.userNames)
        if (newUsers.isEmpty()) {
            return
        }
        // Without a token the users are only recorded; they get subscribed once authentication succeeds
        if (token == null || subscribeUserStatus(newUsers)) {
            AppLog.log(Log.DEBUG, LOG_NAME, "Observing new users: ${TextUtils.join(",", newUsers)}")
            userStatusStore.userNames.addAll(newUsers)
        }
    }
}
