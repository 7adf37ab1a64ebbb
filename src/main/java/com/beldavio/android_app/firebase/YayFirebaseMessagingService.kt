/*
 * Receives Firebase Cloud Messaging pushes and dispatches each one by the "type" key of its data
 * map. An activation completion enqueues an account sync, and a reset clears app data on the io
 * scheduler. SIP payloads are parsed and forwarded to CallService. Chat payloads are parsed as a
 * RawRequest and routed to incoming-message handling or to receipt updates in ChatRepository. A
 * new FCM token is stored in preferences while no account token exists; otherwise it goes to
 * UpdateDeviceTokenWorker. A companion field keeps the last handled CANCEL call id.
 */
package com.beldavio.android_app.firebase

import android.content.Intent
import android.database.sqlite.SQLiteConstraintException
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.beldavio.android_app.bifrost.messages.NotifyStatusRequest
import com.beldavio.android_app.calls.CallService
import com.beldavio.android_app.workers.SyncAccountsWorker
import com.beldavio.android_app.workers.UpdateDeviceTokenWorker
import app.api.rpc.ChatMessageUtils
import app.api.rpc.RawRequest
import app.chat.group.ThreadEntry
import app.chat.repository.ChatRepository
import app.prefs.YayPreferences
import app.sip.message.SipMessage
import app.push.ResetBroadcaster
import app.push.ResetErrorHandler
import app.util.AppLog
import app.util.ExtraUtils
import app.util.ClearAppDataCoroutine
import dagger.android.AndroidInjection
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.rxCompletable
import javax.inject.Inject

class YayFirebaseMessagingService : FirebaseMessagingService()
{
    @Inject
    lateinit var chatRepository: ChatRepository

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var preferences: YayPreferences


    override fun onCreate() {
        // Injection runs first so the lateinit fields are set before any FCM callback reads them.
        AndroidInjection.inject(this)
        super.onCreate()
    }


    /**
     * A new message was delivered to the device via FCM
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLog.log(Log.DEBUG, TAG, "onMessageReceived()")
        // A push without a data payload has nothing to dispatch on, so it is dropped.
        if (remoteMessage.data.isEmpty()) {
            AppLog.log(Log.WARN, TAG, "onMessageReceived(): Message has no data")
            return
        }

        val msgPriority = remoteMessage.originalPriority
        // A priority value of 1 is treated as high, and this flag is later passed on to chat
        // handling.
        val wasHighPriority = (msgPriority == 1)

        if (wasHighPriority) {
            // Warn when a high priority message was delivered with a lower priority
            val deliveredPriority = remoteMessage.priority
            // A downgraded delivery is only logged, and processing goes on. wasHighPriority stays
            // true because it comes from originalPriority.
            if (deliveredPriority != 1) {
                AppLog.log(Log.WARN, TAG, "onMessageReceived(): Message was not received with intended high priority")
            }
        }

        val data = remoteMessage.data
        val type = data["type"]
        AppLog.log(Log.DEBUG, TAG, "onMessageReceived(): type=$type")
        if (type == null) {
            // A missing type is reported through logException rather than just logged, and the
            // push is then ignored.
            AppLog.logException(RuntimeException("onMessageReceived(): Push notification did not provide a type"))
            return
        }

        when (type) {
            // Sync the accounts once the account activation is complete
            "activation_complete" -> {
                // The sync worker only runs while a network is connected, and it receives
                // NOTIFY=true as input.
                val workRequest = OneTimeWorkRequestBuilder<SyncAccountsWorker>()
                        .setConstraints(
                                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                        )
                        .setInputData(workDataOf("NOTIFY" to true))
                        .build()
                // With KEEP, a second activation push adds no new work while "syncActivation" is
                // still pending or running, so duplicate pushes lead to one sync.
                WorkManager
                        .getInstance(this)
                        .enqueueUniqueWork("syncActivation", ExistingWorkPolicy.KEEP, workRequest)
            }
            // Nothing to do for test messages
            "test_send" -> {
            }
            "reset" -> {
                // The preferences instance is read into a local here, so the coroutine uses the
                // instance held at this point.
                val prefs = preferences
                // ClearAppDataCoroutine runs on the io scheduler. ResetBroadcaster is called on completion
                // and ResetErrorHandler on error.
                rxCompletable { ClearAppDataCoroutine(prefs).invoke() }
                        .subscribeOn(Schedulers.io())
                        .subscribe(ResetBroadcaster(this), ResetErrorHandler.instance)
            }
            // Handle incoming SIP messages
            "sip" -> handleSipNotification(data)
            // Handle incoming chat informational or control messages
            "chat" -> handleChatNotification(data, wasHighPriority)
            else -> {
                // Unknown types are only logged and are not reported as exceptions.
                AppLog.log(Log.WARN, TAG, "Unknown push notification type '$type'")
            }
        }
    }

    override fun onNewToken(token: String) {
        AppLog.log(Log.INFO, TAG, "onNewToken()")

        // Without an account token, the FCM token is saved under "account_token", and no token
        // update work is queued.
        if (preferences.accountToken == null) {
            preferences.setStringPref("account_token", token)
        } else {
            val workRequest = OneTimeWorkRequestBuilder<UpdateDeviceTokenWorker>()
                    .setConstraints(
                            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                    )
                    .setInputData(workDataOf("TOKEN" to token))
                    .build()
            // REPLACE cancels any pending "updateDeviceToken" work, so only the newest token
            // reaches UpdateDeviceTokenWorker when tokens change quickly.
            WorkManager
                    .getInstance(this)
                    .enqueueUniqueWork("updateDeviceToken", ExistingWorkPolicy.REPLACE, workRequest)
        }
    }

    /**
     * Parses the "data" entry as a SipMessage and forwards it to CallService. OPTIONS messages and
     * repeated CANCELs for the same call id are dropped, and parse failures are logged and
     * swallowed.
     */
    private fun handleSipNotification(messageDataMap: Map<String, String>) {
        val sipData = messageDataMap["data"]

        val sipMessage: SipMessage = try {
            // Gson returns null for a missing or empty "data" entry. That case is treated as no
            // SIP data rather than as a parse error.
            gson.fromJson(sipData, SipMessage::class.java) ?: run {
                AppLog.log(Log.ERROR, TAG, "handleSipNotification(): No SIP data provided")
                return
            }
        } catch (e: JsonParseException) {
            AppLog.log(Log.ERROR, TAG, "handleSipNotification(): Failed to parse push notification as SIP Message")
            AppLog.logException(e)
            return
        }

        // OPTIONS messages are logged and go no further.
        if (sipMessage.method == "OPTIONS") {
            AppLog.log(Log.INFO, TAG, "handleSipNotification(): SipMethod.OPTIONS")
            return
        }

        // Skip a CANCEL message for the same call as the last handled one
        val cancelMessageId = lastCancelCallId
        // Example: a CANCEL with call id "x" stores "x" and proceeds, and a second CANCEL with "x"
        // returns here. A CANCEL for "y" then replaces the stored id. Other methods leave the
        // stored id untouched.
        if (sipMessage.method == "CANCEL") {
            if (sipMessage.callId == cancelMessageId) return
            lastCancelCallId = sipMessage.callId
        }

        AppLog.log(Log.DEBUG, TAG, "handleSipNotification(): data=$sipData")

        // The parsed message is re-encoded with ExtraUtils.toExtra and sent to CallService under
        // the NEW_SIP_MESSAGE action.
        val serviceIntent = Intent(this, CallService::class.java)
        serviceIntent.action = "com.beldavio.action.NEW_SIP_MESSAGE"
        serviceIntent.putExtra("com.beldavio.extra.SIP_MESSAGE", ExtraUtils.toExtra(sipMessage))
        // startService and startForegroundService can throw IllegalStateException when the system
        // refuses the start. The catch below logs it, and the SIP message is dropped.
        try {
            // Only an INVITE that passes the check starts the service in the foreground
            if (
                "INVITE".equals(sipMessage.method, ignoreCase = true)
                && CallService.shouldAnswerImmediately(preferences, sipMessage)
            )
            {
                AppLog.log(Log.INFO, "CallService", "startActionSipMessage(): Attempting to start CallService in Foreground")
                ContextCompat.startForegroundService(this, serviceIntent)
            }
            else {
                // This plain start handles non-INVITE messages and INVITEs that fail the check;
                // the method name is compared case-insensitively.
                AppLog.log(Log.INFO, "CallService", "startActionSipMessage(): Attempting to start CallService in Background")
                startService(serviceIntent)
            }
        } catch (ex: IllegalStateException) {
            AppLog.log(Log.ERROR, "CallService", "startActionSipMessage(): Unable to start CallService")
            AppLog.logException(ex)
        }
    }

    /**
     * Needs a "uuid" entry naming the user and a "data" entry holding a JSON RawRequest.
     * wasHighPriority is passed on only to incoming-message handling.
     */
    private fun handleChatNotification(data: MutableMap<String, String>, wasHighPriority: Boolean) {
        // The chat content is in data.data
        val userUuid = data["uuid"]
        val dataData = data["data"]
        AppLog.log(Log.INFO, TAG, "handleChatNotification(): userUuid=$userUuid, chatData=$dataData")

        if (userUuid == null) {
            AppLog.log(Log.ERROR, TAG, "handleChatNotification(): No userUuid provided")
            return
        }

        val request: RawRequest = try {
            // As with SIP, a null or empty "data" entry makes Gson return null, and handling ends
            // here.
            gson.fromJson(dataData, RawRequest::class.java) ?: run {
                AppLog.log(Log.ERROR, TAG, "handleChatNotification(): No chat data provided")
                return
            }
        } catch (e: JsonParseException) {
            AppLog.log(Log.ERROR, TAG, "handleChatNotification(): Failed to parse push notification as chat request")
            AppLog.logException(e)
            return
        }

        // Dispatches on the RPC method name; unknown names are only logged at debug level.
        when (val method = request.methodName) {
            null -> AppLog.log(Log.WARN, TAG, "handleChatNotification(): Chat notification received with no 'method'")
            "notify_message" -> {
                val chatMessage = ChatMessageUtils.getChatMessage2(gson, request, userUuid)
                // When ChatMessageUtils cannot build a message it returns null, and the message is
                // skipped without further logging here.
                if (chatMessage != null) {
                    chatRepository.handleIncomingMessage(this, userUuid, chatMessage, wasHighPriority)
                }
            }
            "notify_message_status" -> handleStatusNotification(userUuid, request)
            else -> {
                AppLog.log(Log.DEBUG, TAG, "handleChatNotification(): Unexpected request method '${request.methodName}'")
            }
        }
    }

    /**
     * Validates the status params in stages: parse, status present, status among three values,
     * then user and message present. It then applies a delivery receipt, a read receipt or a
     * read-all cut-off.
     */
    private fun handleStatusNotification(userUuid: String, request: RawRequest) {
        // A parse failure and a missing status both become null, which ends handling.
        val notifyStatus: NotifyStatusRequest.Params? = try {
            val params: NotifyStatusRequest.Params =
                    gson.fromJson(request.params, NotifyStatusRequest.Params::class.java)
            if (params.status == null) {
                AppLog.log(Log.ERROR, "ChatMessageUtils", "getNotifyStatus(): No 'status' provided")
                null
            } else {
                params
            }
        } catch (e: JsonParseException) {
            AppLog.log(Log.ERROR, "ChatMessageUtils", "getNotifyStatus(): Parse failed")
            AppLog.logException(e)
            null
        }
        if (notifyStatus == null) return

        val status = notifyStatus.status
        // Only "delivered", "read" and "read_all" go on to the receipt handling below.
        if (status != "delivered" && status != "read" && status != "read_all") {
            AppLog.log(Log.ERROR, TAG, "handleStatusNotification(): Unexpected status '$status'")
            return
        }

        val user = notifyStatus.user
        val messageId = notifyStatus.message

        // Every branch below needs both the reporting user and the message id.
        if (user == null) {
            AppLog.log(Log.ERROR, "ChatMessageUtils", "handleMessageReceipt(): No 'user' provided")
            return
        }
        if (messageId == null) {
            AppLog.log(Log.ERROR, "ChatMessageUtils", "handleMessageReceipt(): No 'message' provided")
            return
        }

        try {
            when (notifyStatus.status) {
                "delivered" -> {
                    // The single message id is wrapped in a one-item list for the list-taking
                    // receipt call.
                    chatRepository.saveDeliveryReceipts(user, listOf(messageId))
                }
                "read" -> {
                    // Read receipts are only saved for messages already stored locally, because
                    // the chat id for the notification refresh comes from the stored entry.
                    val chatMessageInfo: ThreadEntry? = chatRepository.getChatMessage(messageId)
                    if (chatMessageInfo == null) {
                        AppLog.log(Log.DEBUG, TAG, "handleMessageReceipt(): Unknown message $messageId")
                        return
                    }

                    chatRepository.saveReadReceipts(user, listOf(messageId))

                    // Update the notification with this new information
                    val chatId = chatMessageInfo.header.chatId
                    chatRepository.showChatNotificationById(this, chatId)
                }
                "read_all" -> {
                    val chatMessageInfo = chatRepository.getChatMessage(messageId)
                    if (chatMessageInfo == null) {
                        AppLog.log(Log.DEBUG, TAG, "handleMessageReceipt(): Unknown message $messageId")
                        return
                    }

                    // The referenced message's chatId and time are the cut-off passed to
                    // markAllReadBefore.
                    val chatId = chatMessageInfo.header.chatId
                    val timeMillis = chatMessageInfo.header.timestamp!!
                    // Example: if the referenced message has timestamp 5000, this passes its
                    // chatId, the reporting user and 5000 to markAllReadBefore.
                    chatRepository.chatDao.markAllReadBefore(chatId, user, timeMillis)

                    // Update the notification with this new information
                    chatRepository.showChatNotificationById(this, chatId)
                }
                else -> AppLog.log(Log.ERROR, TAG, "handleChatMessageReceipt(): Unexpected status '${notifyStatus.status}'")
            }
        } catch (ex: SQLiteConstraintException) {
            // A constraint violation from the receipt writes is treated as the message being
            // unknown; it is logged and otherwise ignored.
            AppLog.log(Log.ERROR, TAG, "handleMessageReceipt(): Unknown Message - $messageId")
        }
    }

    companion object {
        /**
         * Log tag for this service; some log calls in this file use other tags.
         */
        private val TAG = "YayFcmService"

        /** Call id of the last handled SIP CANCEL message */
        private var lastCancelCallId: String? = null

    }
}
