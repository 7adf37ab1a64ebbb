package app.chat.group

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * One row of "chat_groups": a user chat, channel or thread as seen by the chat user userUuid.
 */
@Entity(tableName = "chat_groups", indices = [Index(value = ["uuid"], unique = true)])
class ChatGroup(
    @JvmField @NonNull @PrimaryKey var uuid: String,
    @JvmField @NonNull @ColumnInfo(name = "user_uuid") var userUuid: String,
    @JvmField @NonNull var type: String,
    @JvmField var name: String?,
    @JvmField var description: String?,
    @JvmField @ColumnInfo(name = "created_by") var createdBy: String?,
    createdAt: Date?,
    @JvmField @ColumnInfo(name = "updated_at") var updatedAt: Date?
) {

    /** A null createdAt (the server sent none) counts as now. */
    @JvmField
    @NonNull
    @ColumnInfo(name = "created_at", defaultValue = "CURRENT_TIMESTAMP")
    var createdAt: Date = createdAt ?: Date()

    @JvmField
    @ColumnInfo(name = "is_private", defaultValue = "1")
    var isPrivate: Boolean = true

    @JvmField
    @ColumnInfo(name = "is_joined", defaultValue = "1")
    var isJoined: Boolean = true

    @JvmField
    @ColumnInfo(name = "is_muted", defaultValue = "0")
    var isMuted: Boolean = false

    @JvmField
    @ColumnInfo(name = "is_pinned", defaultValue = "0")
    var isPinned: Boolean = false

    @JvmField
    @ColumnInfo(name = "last_message")
    var lastMessage: String? = null

    @JvmField
    @ColumnInfo(name = "last_message_at")
    var lastMessageAt: Date? = null

    @JvmField
    @ColumnInfo(name = "last_message_from")
    var lastMessageFrom: String? = null

    @JvmField
    @ColumnInfo(name = "unread_count")
    var unreadCount: Int? = null

    @JvmField
    @ColumnInfo(name = "synced_at")
    var syncedAt: Date? = null

    /**
     * Whether the other user of a one-to-one chat was deleted (from the latest-chats list). Not
     * stored.
     */
    @JvmField
    @Ignore
    var userDeleted: Boolean? = null

    /**
     * A row known only by its name, as stored before the chat's details are fetched.
     */
    @Ignore
    constructor(uuid: String, userUuid: String, type: String, name: String?) :
            this(uuid, userUuid, type, name, null, null, Date(), null)

    /**
     * A row of the latest-chats list.
     */
    @Ignore
    constructor(
        uuid: String,
        userUuid: String,
        type: String,
        name: String?,
        lastMessage: String?,
        lastMessageAt: Date?,
        lastMessageFrom: String?,
        updatedAt: Date?,
        unreadCount: Int?,
        userDeleted: Boolean?
    ) : this(uuid, userUuid, type, name, null, null, Date(), updatedAt) {
        this.lastMessage = lastMessage
        this.lastMessageAt = lastMessageAt
        this.lastMessageFrom = lastMessageFrom
        this.unreadCount = unreadCount
        this.userDeleted = userDeleted
    }
}
