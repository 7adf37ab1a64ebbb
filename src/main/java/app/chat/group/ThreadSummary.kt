package app.chat.group

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A quoted message with its sender and chat.
 */
class ThreadSummary(@JvmField @Embedded var meta: ThreadMeta) {

    @JvmField
    @Relation(parentColumn = "from", entityColumn = "uuid")
    var userInfo: UserInfo? = null

    @JvmField
    @Relation(parentColumn = "chat_group_uuid", entityColumn = "uuid")
    var group: ChatGroup? = null
}
