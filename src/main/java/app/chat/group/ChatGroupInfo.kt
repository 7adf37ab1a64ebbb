/*
 * Room entity for table "chat", holding one chat's title, description, last message, unread count
 * and mute flag, keyed by uuid; only userUuid can be reassigned.
 */
package app.chat.group

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "chat")
class ChatGroupInfo(
    @NonNull @PrimaryKey val uuid: String,
    @NonNull var userUuid: String,
    @NonNull val type: String,
    val title: String?,
    val description: String?,
    val createdAt: Date?,
    val lastMessage: String?,
    val lastMessageAt: Date?,
    val unreadCount: Int,
    val isMuted: Boolean
)
