/*
 * Keeps the local chat database in step with the chat API and turns stored chat data into Android
 * notifications and files on disk. Most network calls return an RxJava Completable or Single whose
 * side effects write the server's answer into ChatDao or ChatContactDao, so the database changes
 * only when a caller subscribes. Incoming messages go through handleIncomingMessage: it saves the
 * message, sends a delivery receipt, and may then build a MessagingStyle notification from the
 * stored ThreadPost. Downloads and avatars are written under FileUtils paths, and their downloaded
 * or present state is recorded through the DAO.
 */
package app.chat.repository

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.api2.ApiService
import app.api.dto.ApiResponse
import app.api.dto.ChatInfo
import app.api.dto.GroupRequest
import app.api.dto.MessageBatch
import app.api.dto.MessageDto
import app.calls.data.NetworkBoundResource
import app.calls.data.Resource
import app.calls.data.Status2
import app.chat.group.ChatGroup
import app.chat.group.Draft
import app.chat.group.FileRecord
import app.chat.group.MediaItem
import app.chat.group.MentionRecord
import app.chat.group.PostBundle
import app.chat.group.SyncMarker
import app.chat.group.ThreadEntry
import app.chat.group.ThreadMeta
import app.chat.group.ThreadPost
import app.chat.group.UserInfo
import app.chat.dao.ChatDao
import app.chat.dao.ChatContactDao
import app.prefs.AppPreferences
import app.notify.NotificationUtils
import app.util.AppLog
import app.util.ChatFormatter
import com.beldavio.android_app.R
import com.beldavio.android_app.notifications.NotificationDismissedReceiver
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity
import com.beldavio.android_app.utils.FileUtils
import com.beldavio.android_app.yaypi.models.ApiChatChannel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.Locale

/**
 * The repository has no mutable state of its own; the preferences, the API service and both DAOs
 * are passed in, and it reads the current chat user from preferences on each call.
 */
class ChatRepository(val preferences: AppPreferences, val yaypiService: ApiService, val chatDao: ChatDao, val chatContactDao: ChatContactDao) {

    /**
     * Feeds observeActiveChats, so a change of the chat user switches the contact source.
     */
    val activeUserId: LiveData<String?> = preferences.observeChatUserUuid()

    fun getCurrentUserId(): String? {
        return preferences.chatUserUuid
    }

    /**
     * Delegates caching to NetworkBoundResource and returns its result LiveData, which carries the
     * channel loaded from chatDao by chatId.
     */
    fun observeChat(chatUserUuid: String, chatType: String, chatId: String): LiveData<Resource<ThreadPost>> {
        return object : NetworkBoundResource<ChatInfo, ThreadPost>() {
            /**
             * Returns true for any cached value, including null.
             */
            override fun shouldFetch(data: ThreadPost?): Boolean = true

            /**
             * Always passes replaceData = true, because createCall requests the first page at
             * offset 0.
             */
            public override fun saveCallResult(data: ChatInfo, dbData: ThreadPost?) {
                saveChatDetails(chatUserUuid, chatType, chatId, data, true)
            }

            /**
             * Requests the newest 100 messages from offset 0, the same page that fetchChatLatest
             * asks for.
             */
            public override fun createCall() = yaypiService.getChatMessages(chatUserUuid, chatType, chatId, 100, 0, "yes")

            public override fun loadFromDb(): LiveData<ThreadPost> {
                return chatDao.observeChannel(chatId)
            }
        }.result
    }

    /**
     * The flag picks the mute endpoints for true and the unmute endpoints for false; the returned
     * Completable does nothing until subscribed.
     */
    fun setChatPinned(chatType: String, chatId: String, isPinned: Boolean): Completable {
        val completable = when (isPinned) {
            // The when matches the constant "user" against chatType, so only a chatType equal to
            // "user" takes the user endpoint and every other type takes the channel endpoint.
            true -> (when ("user") {
                chatType -> yaypiService.muteChatUser(getCurrentUserId()!!, chatId)
                else -> yaypiService.muteChannel(getCurrentUserId()!!, chatId)
            }).observeOn(Schedulers.io()).doOnComplete(MuteChatRunnable(this, chatId)).doOnError(MuteChatErrorLogger(chatId))
            false -> (when ("user") {
                chatType -> yaypiService.unmuteChatUser(getCurrentUserId()!!, chatId)
                else -> yaypiService.unmuteChannel(getCurrentUserId()!!, chatId)
            }).observeOn(Schedulers.io()).doOnComplete(UnmuteChatRunnable(this, chatId)).doOnError(UnmuteChatErrorLogger(chatId))
        }
        return completable
    }

    /**
     * The new channel is saved locally only when the response reports success; a failed response
     * still reaches the subscriber unchanged.
     */
    fun createChatGroup(chatUserUuid: String, chatGroupRequest: GroupRequest): Single<ApiResponse<ApiChatChannel>> {
        return yaypiService.createGroupChat(chatUserUuid, chatGroupRequest).observeOn(Schedulers.io()).doOnSuccess { response ->
            if (response.isSuccess) {
                val resultChannel = response.result
                val newChatGroup = resultChannel.toChannel(chatUserUuid)
                chatDao.saveChatChannels(listOf(newChatGroup))
            }
        }
    }

    fun addChatContact(userId: String, contactId: String): Single<ApiResponse<MessageDto>> {
        return yaypiService.addChatFriend(userId, MessageDto(contactId)).doOnSuccess { response ->
            if (response.isSuccess) {
                // Stores the contact with userId as its owner, and only after the server confirms
                // the request.
                chatContactDao.insertContactArray(UserInfo(contactId, userId, null, null, true, false, null))
            }
        }
    }

    fun addChannelMember(channelId: String, userId: String) =
            chatDao.saveMembers(listOf(Draft(channelId, userId)))

    /**
     * Offset 0 makes fetchChatDetails replace the stored chat rather than add to it.
     */
    fun fetchChatLatest(chatUserUuid: String, chatType: String, chatId: String): Single<ApiResponse<ChatInfo>> {
        return fetchChatDetails(chatUserUuid, chatType, chatId, 100, 0)
    }

    /**
     * The limit and offset are passed straight to the API; saved results replace stored messages
     * only for the first page (offset 0), and later pages are written with replaceData false.
     */
    fun fetchChatDetails(
            chatUserUuid: String,
            chatType: String,
            chatId: String,
            limit: Int,
            offset: Int
    ): Single<ApiResponse<ChatInfo>> {
        return yaypiService.getChatMessages(chatUserUuid, chatType, chatId, limit, offset, "yes").observeOn(Schedulers.io()).doOnSuccess { response ->
            saveChatDetails(chatUserUuid, chatType, chatId, response.result, offset == 0)
        }.doOnError { err ->
            if (err is HttpException && err.code() == 404)
                deleteChat(chatId)
        }
    }

    /**
     * Whenever activeUserId emits, switchMap drops the previous source, so only the current user's
     * contacts are observed.
     */
    fun observeActiveChats(): LiveData<Resource<List<UserInfo>>> {
        return activeUserId.switchMap { activeUserItemId ->
            if (activeUserItemId == null) return@switchMap MutableLiveData(Resource<List<UserInfo>>(Status2.ERROR, null, "No Active User"))
            ContactsResource(activeUserItemId, this).result
        }
    }

    fun getChatMessage(messageId: String) = chatDao.findMessage(messageId)

    fun saveMessage(chatMessage: PostBundle) =
            chatDao.saveMessages(listOf(chatMessage), true)

    /**
     * CheckResult is suppressed because the subscription in this method is not kept or disposed.
     */
    @SuppressLint("CheckResult")
    fun handleIncomingMessage(context: Context, chatUserUuid: String, chatMessage: PostBundle, showNotification: Boolean) {
        val type = chatMessage.message.chatType
        val chatId = chatMessage.message.chatId

        // For an unknown channel, the message is saved only after the chat has been fetched, so
        // the channel row exists before its message.
        if (chatDao.findChannel(chatId) == null) {
            AppLog.log(Log.INFO, TAG, "Chat ($chatUserUuid, $type, $chatId) not found locally, fetching...")
            // The receipt and the notification run inside the success callback; if the fetch
            // fails, the message is not saved and only the error is logged.
            fetchChatLatest(chatUserUuid, type, chatId).subscribe({
                saveMessage(chatMessage)
                sendDeliveryReceipts(chatUserUuid, listOf(chatMessage.message))
                if (showNotification) {
                    showChatNotificationById(context, chatId)
                }
            }, ChatFetchErrorLogger(type, chatId))
        } else {
            // The channel is reloaded after saving so the notification includes this message.
            saveMessage(chatMessage)
            val chat = chatDao.findChannel(chatId)
            sendDeliveryReceipts(chatUserUuid, listOf(chatMessage.message))
            if (showNotification) {
                showNotificationFor(context, chat)
            }
        }
    }

    fun deleteChat(channelId: String) =
            chatDao.deleteChannel(channelId)

    /**
     * The request is sent even for an empty list; receipts are stored locally only after the
     * server accepts them.
     */
    @SuppressLint("CheckResult")
    fun sendDeliveryReceipts(ownerId: String, messageHeaders: List<ThreadMeta>) {
        // Each receipt is keyed by the message uuid; the owner id is also stored as the contact on
        // the local records.
        val messageIds = ArrayList<String>()
        for (messageHeader in messageHeaders) {
            messageIds.add(messageHeader.uuid)
        }

        val request = MessageBatch(messageIds)
        yaypiService.markMessageDelivered(ownerId, request).observeOn(Schedulers.io()).subscribe(
                {
                    this.saveDeliveryReceipts(ownerId, messageIds)
                }, ReceiptErrorLogger.instance
        )
    }

    /**
     * Each uuid becomes one record stamped with the current time, and the array is spread into the
     * vararg DAO call.
     */
    fun saveReadReceipts(contactId: String, messageUuids: List<String>) =
            chatDao.insertReads(*messageUuids.map { MentionRecord(0, it, contactId, Date()) }.toTypedArray())

    fun saveDeliveryReceipts(contactId: String, messageUuids: List<String>) =
            chatDao.insertDeliveries(*messageUuids.map { FileRecord(0, it, contactId, Date()) }.toTypedArray())

    /**
     * A channel missing from the database arrives as null, and showNotificationFor logs and
     * returns.
     */
    fun showChatNotificationById(context: Context, chatId: String) =
            showNotificationFor(context, chatDao.findChannel(chatId))

    /**
     * Shows the messages of [chat] that arrived after the user's own last or already read message.
     */
    fun showNotificationFor(context: Context, chat: ThreadPost?) {

        // Nothing is shown when no chat is given, when chat notifications are muted globally, or
        // when this chat is muted.
        if (chat == null) {
            AppLog.log(Log.ERROR, TAG, "showNotificationFor(): chat is null")
            return
        }
        if (preferences.isChatMuted || chat.isMuted) {
            return
        }

        // Collects only the unseen tail of the conversation.
        val chatMessages = ArrayList<ThreadEntry>()
        val messages = chat.messages
        // Walks from the newest message back and stops at the first one sent or read by the
        // channel's user; adding at index 0 keeps the oldest first. Example: [A own, B, C] checks
        // C, then B, stops at A and yields [B, C].
        for (index in messages.indices.reversed()) {
            val chatMessage = messages[index]
            if (chatMessage.header.senderId == chat.channel.userUuid || chatMessage.isReadBy(chat.channel.userUuid)) {
                break
            }
            chatMessages.add(0, chatMessage)
        }

        val chatChannel = chat.channel
        // The same hash serves as the id for clearing, as the request code of the content intent
        // and, through chatId, as the id passed to notify, so a new call replaces the chat's
        // earlier notification.
        val notificationId = chatChannel.uuid.hashCode()

        AppLog.log(Log.DEBUG, "NotificationUtils", "showChatMessagesNotification()")

        // With nothing unseen, an earlier notification for this chat is removed instead.
        if (chatMessages.isEmpty()) {
            NotificationUtils.clearNotification(context, notificationId)
            return
        }

        // Notification channels exist only from Android O, so the channel is created there on each
        // call, using this fixed id.
        val channelId = "chat_message_notifications"

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(R.string.notification_channel_name_chat_messages)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance)
            channel.enableVibration(true)
            manager.createNotificationChannel(channel)
        }

        // The parent message's channel name wins; a thread without a parent has no group name, and
        // any other type uses its own channel name.
        val groupName: String?
        val lastChatMessage = chat.parentMessage
        val sender = lastChatMessage?.channel
        if (sender != null) {
            groupName = sender.name
        } else if ("thread" == chatChannel.type) {
            groupName = null
        } else {
            groupName = chatChannel.name
        }

        var conversationTitle: String? = groupName

        // Threads get the thread label, joined with the group name if there is one; e.g. a group
        // name of Team gives "<thread label> | Team".
        if ("thread" == chat.channel.type) {
            conversationTitle = when (groupName) {
                null -> context.getString(R.string.thread)
                else -> String.format(Locale.getDefault(), "%s | %s", context.getString(R.string.thread), groupName)
            }
        }

        // The parent message is added to the front after the scan, so it is shown first and is
        // also counted in the message ids and in setNumber.
        if (lastChatMessage != null) {
            chatMessages.add(0, lastChatMessage)
        }

        val replyUser = Person.Builder()
                .setName(context.getString(R.string.reply_name))
                .build()

        // Only types other than "user" are marked as group conversations.
        val messagingStyle = NotificationCompat.MessagingStyle(replyUser)
                .setConversationTitle(conversationTitle)
                .setGroupConversation("user" != chatChannel.type)

        val messageIds = ArrayList<String>()
        for (chatMessage in chatMessages) {
            messageIds.add(chatMessage.header.uuid)

            val senderName = chatMessage.user?.name ?: ""
            val messageSender = Person.Builder()
                    .setName(senderName)
                    .build()
            val messageText = ChatFormatter.formatMessageText(context, chatMessage.header.text)

            messagingStyle.addMessage(NotificationCompat.MessagingStyle.Message(messageText, chatMessage.header.getTimeMillis(), messageSender))
        }

        val builder = NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(conversationTitle)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setNumber(chatMessages.size)
                .setAutoCancel(true)
                .setStyle(messagingStyle)

        val userId = chat.channel.userUuid
        val chatType = chatChannel.type
        val chatId = chatChannel.uuid
        // TaskStackBuilder adds the activity's parent stack, so Back from the opened chat leads
        // into the app rather than out of it.
        val notificationIntent = ChatViewActivity.createIntent(context, userId, chatType, chatId)

        val resultPendingIntent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(notificationIntent)
                .getPendingIntent(chatChannel.uuid.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        builder.setContentIntent(resultPendingIntent)


        // Tells the app which messages were shown when the notification is swiped away
        val dismissIntent = Intent(context, NotificationDismissedReceiver::class.java)
        // The receiver gets the notification id, the chat id and every message id shown, including
        // the parent.
        dismissIntent.putExtra("com.beldavio.extra.NOTIFICATION_ID", notificationId)
        dismissIntent.action = "com.beldavio.action.DISMISS_CHAT"
        dismissIntent.putExtra("com.beldavio.extra.CHAT_GROUP_ID", chatId)
        dismissIntent.putExtra("com.beldavio.extra.CHAT_MESSAGE_IDS", messageIds)
        // The request code is chatId's hash, so each chat has its own delete intent and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        val dismissPendingIntent = PendingIntent.getBroadcast(context, chatId.hashCode(), dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setDeleteIntent(dismissPendingIntent)

        // Before Android O priority is set per notification; from O on the channel's
        // IMPORTANCE_HIGH takes its place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        }

        manager.notify(chatId.hashCode(), builder.build())
    }

    /**
     * The work in doOnSuccess runs on the io scheduler; ignoreElement keeps only completion or
     * error for the caller.
     */
    fun downloadFile(context: Context, file: MediaItem, preview: Boolean): Completable {
        val single = yaypiService.downloadChatFile(getCurrentUserId()!!, file.uuid, true, preview)
                .observeOn(Schedulers.io())
                .doOnSuccess { body ->
                    val fileData = body.bytes()
                    // An empty body is turned into an error, so nothing is written and the
                    // Completable fails.
                    if (fileData.size == 0) {
                        throw FileNotFoundException("Downloaded file had 0 content length")
                    }
                    saveFile(context, file, fileData, preview)
                    // Only full downloads are marked as downloaded; previews go to a separate file
                    // and leave the flag alone.
                    if (!preview) {
                        markFileDownloaded(file.uuid)
                    }
                }
                .doOnError(DownloadErrorLogger.instance)
        return single.ignoreElement()
    }

    /**
     * Every outcome completes normally; the response status decides whether the avatar is saved,
     * deleted or only logged.
     */
    fun fetchChannelAvatar(chatUserUuid: String, channelId: String): Completable {
        val single = yaypiService.getChannelAvatar(chatUserUuid, channelId)
                .observeOn(Schedulers.io())
                .doOnSuccess { response ->
                    if (!response.isSuccessful) {
                        AppLog.log(Log.INFO, TAG, "fetchChannelAvatar(): responseCode=" + response.code())
                        // A 404 means the channel has no avatar, so the local copy and its marker
                        // are removed; other failures only log the error body.
                        if (response.code() == 404) {
                            deleteLocalAvatar(channelId)
                        } else if (response.errorBody() != null) {
                            AppLog.log(Log.WARN, TAG, "fetchChannelAvatar(): error=" + response.errorBody()!!.string())
                        }
                        return@doOnSuccess
                    }

                    val responseBody = response.body()
                    // A missing or empty body is treated like having no avatar.
                    if (responseBody == null) {
                        AppLog.log(Log.WARN, TAG, "fetchChannelAvatar(): null response body")
                        deleteLocalAvatar(channelId)
                        return@doOnSuccess
                    }

                    val imageBytes = responseBody.bytes()
                    if (imageBytes.size == 0) {
                        AppLog.log(Log.INFO, TAG, "fetchChannelAvatar(): empty body")
                        deleteLocalAvatar(channelId)
                        return@doOnSuccess
                    }

                    // Writing the file also sets the channel's avatar marker to true.
                    saveAvatar(channelId, imageBytes)
                }
        return single.ignoreElement()
    }

    private fun markFileDownloaded(fileId: String) {
        AppLog.log(Log.INFO, TAG, "markFileDownloaded(): $fileId")
        chatDao.setFileDownloaded(fileId, true)
    }

    /**
     * Messages are tagged with the requested chatId before saving, whatever ids the server sent.
     */
    private fun saveChatDetails(
            userUuid: String,
            chatType: String,
            chatId: String,
            serverEntity: ChatInfo,
            replaceData: Boolean
    ) {
        val serverMessages = serverEntity.toMessageItems()
        serverMessages.forEach { queueEntity ->
            val chatMessage = queueEntity.message
            chatMessage.chatId = chatId
        }

        chatContactDao.saveContacts(serverEntity.participants)
        val chatChannel = serverEntity.toChannel(userUuid)

        // If toChannel gives null, the members are built from the participant list, one Draft per
        // participant uuid.
        val newMembers = chatChannel?.let { channel -> channel.members }
                ?: ArrayList(serverEntity.participants.map { Draft(chatId, it.uuid) })

        // The group row is inserted only when absent, so the display name of an existing group is
        // kept.
        chatDao.insertGroupIfAbsent(ChatGroup(chatId, userUuid, chatType, serverEntity.displayName))
        // replaceData decides whether the stored messages and members are replaced or added to.
        chatDao.replaceChat(chatId, serverMessages, newMembers, replaceData)
    }

    /**
     * Picks the preview path or the full-file path from the same content type and uuid, creates
     * missing parent directories, and overwrites any existing file; failures surface as
     * IOException.
     */
    @Throws(IOException::class)
    fun saveFile(context: Context, mediaItem: MediaItem, fileData: ByteArray, preview: Boolean) {
        val file = if (preview) FileUtils.getPreviewFile(context, mediaItem.contentType, mediaItem.uuid) else FileUtils.getFile(context, mediaItem.contentType, null, mediaItem.uuid)
        val parent = file.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw FileNotFoundException("Could not create directory")
        }

        FileOutputStream(file, false).use {
            it.write(fileData)
            it.flush()
        }
    }

    @Throws(IOException::class)
    fun saveAvatar(channelId: String, imageBytes: ByteArray) {
        val file: File
        val MIME_TYPE_PNG = "image/png"
        // Avatars are always stored as PNG under the "avatars" folder, named by channel id, the
        // same path deleteLocalAvatar removes.
        file = FileUtils.getFile(preferences, MIME_TYPE_PNG, "avatars", channelId)

        val parent = file.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw FileNotFoundException("saveAvatar(): Could not create avatar directory")
        }

        FileOutputStream(file, false).use { fos ->
            fos.write(imageBytes)
            fos.flush()
        }
        // The marker is written only after the bytes are flushed, so an I/O error leaves the
        // marker unchanged.
        chatDao.insertChatMeta(SyncMarker(channelId, true))
    }

    fun deleteLocalAvatar(channelId: String) {
        val file = FileUtils.getFile(preferences, "image/png", "avatars", channelId)
        if (file.exists() && !file.delete()) {
            AppLog.log(Log.ERROR, TAG, "deleteLocalAvatar(): Could not delete file")
        }
        // The marker is set to false even when the file could not be deleted.
        chatDao.insertChatMeta(SyncMarker(channelId, false))
    }

    /**
     * One shared instance logs download failures as warnings and does not handle them.
     */
    private class DownloadErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) =
                AppLog.log(Log.WARN, TAG, "Failed to download file: $throwable")

        companion object {

            val instance = DownloadErrorLogger()
        }
    }

    /**
     * Shared logger for failed delivery-receipt requests; local receipts are not stored in that
     * case.
     */
    private class ReceiptErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) =
                AppLog.log(Log.WARN, TAG, "Failed to send delivery receipt: $throwable")

        companion object {

            val instance = ReceiptErrorLogger()
        }
    }

    /**
     * Keeps the chat type and id so the log line names the chat whose fetch failed.
     */
    private class ChatFetchErrorLogger(private val chatType: String, private val chatId: String) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) =
                AppLog.log(Log.WARN, TAG, String.format("Error fetching Chat details (%s, %s): %s ", chatType, chatId, throwable.toString()))
    }

    /**
     * The tag is shared with the nested logger classes.
     */
    companion object {

        private const val TAG = "ChatRepository"
    }
}
