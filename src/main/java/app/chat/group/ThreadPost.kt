package app.chat.group

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

/**
 * A chat with its members, messages (oldest first) and avatar marker. For a thread,
 * parentMessage is the message the thread hangs on (its uuid is the thread's chat id).
 */
class ThreadPost(@JvmField @Embedded var channel: ChatGroup) {

    @JvmField
    @Relation(
        parentColumn = "uuid",
        entityColumn = "uuid",
        associateBy = Junction(value = Draft::class, parentColumn = "chat_group_uuid", entityColumn = "member_uuid")
    )
    var members: List<UserInfo> = ArrayList()

    @JvmField
    @Relation(parentColumn = "uuid", entityColumn = "chat_group_uuid", entity = ThreadMeta::class)
    var messages: List<ThreadEntry> = ArrayList()

    @JvmField
    @Relation(parentColumn = "uuid", entityColumn = "chat_group_uuid")
    var avatar: SyncMarker? = null

    @JvmField
    @Relation(parentColumn = "uuid", entityColumn = "uuid", entity = ThreadMeta::class)
    var parentMessage: ThreadEntry? = null

    val isMuted: Boolean
        get() = channel.isMuted

    /** Whether userUuid created this chat (its admin). */
    fun isCurrentUser(userUuid: String?): Boolean = userUuid != null && userUuid == channel.createdBy

    override fun toString(): String = channel.name ?: ""
}
