package app.chat.group

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date
import java.util.UUID

/**
 * One row of "chat_messages": message uuid of chat chatId, sent by senderId to "to" (a user,
 * channel or thread, as toType says).
 */
@Entity(
    tableName = "chat_messages",
    foreignKeys = [ForeignKey(
        entity = ChatGroup::class,
        parentColumns = ["uuid"],
        childColumns = ["chat_group_uuid"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("chat_group_uuid"), Index(value = ["uuid"], unique = true)]
)
class ThreadMeta(
    @JvmField @NonNull @PrimaryKey var uuid: String,
    @JvmField @NonNull @ColumnInfo(name = "chat_group_uuid") var chatId: String,
    @JvmField @ColumnInfo(name = "from") var senderId: String?,
    @JvmField var to: String?,
    @JvmField @ColumnInfo(name = "to_type") var toType: String?,
    @JvmField @ColumnInfo(name = "content") var text: String?,
    @JvmField @ColumnInfo(name = "time") var timestamp: Date?,
    @JvmField @ColumnInfo(name = "updated_at") var updatedAt: Date?
) {

    @JvmField
    @ColumnInfo(name = "deleted_at")
    var deletedAt: Date? = null

    /** uuid of the message this one replies to (quotes). */
    @JvmField
    @ColumnInfo(name = "reply_to")
    var replyTo: String? = null

    /** Number of messages in this message's thread. */
    @JvmField
    @ColumnInfo(name = "reply_count")
    var replyCount: Int = 0

    /** Changed after it was sent. Not stored. */
    @JvmField
    @Ignore
    var edited: Boolean = (updatedAt?.time ?: 0L) > (timestamp?.time ?: Long.MAX_VALUE)

    /**
     * A message as received from the server; its chat is "to" until [updateDisplayText] or the
     * caller says otherwise.
     */
    @Ignore
    constructor(
        uuid: String, from: String?, to: String?, toType: String?, content: String?, time: Date?,
        updatedAt: Date?
    ) : this(uuid, to ?: "", from, to, toType, content, time, updatedAt)

    /**
     * A message of chatId being sent now by userId, before the server has given it a uuid.
     */
    @Ignore
    constructor(chatId: String, userId: String, text: String?) :
            this(UUID.randomUUID().toString(), chatId, userId, chatId, null, text, Date(), null)

    /** The type of the chat: "user", "channel" or "thread". */
    val chatType: String
        get() = toType ?: "user"

    fun getTimeMillis(): Long = timestamp?.time ?: 0L

    /**
     * Sets chatId as seen by the chat user yourUuid: in a one-to-one chat a message sent to
     * yourUuid belongs to the chat with its sender.
     */
    fun updateDisplayText(yourUuid: String?) {
        chatId = resolveChatId(this, yourUuid != null && yourUuid == to)
    }

    companion object {
        /**
         * The chat id of a message: its sender for an inbound one-to-one message, else its
         * recipient.
         */
        @JvmStatic
        fun resolveChatId(message: ThreadMeta, inbound: Boolean): String =
            (if (inbound && "user" == message.toType) message.senderId else message.to) ?: message.chatId
    }
}
