package app.chat.group

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import java.util.Date

/**
 * One row of "chat_group_avatars": whether chat chatGroupUuid has an avatar stored on this
 * device, and when that was last checked.
 */
@Entity(
    tableName = "chat_group_avatars",
    foreignKeys = [ForeignKey(
        entity = ChatGroup::class,
        parentColumns = ["uuid"],
        childColumns = ["chat_group_uuid"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE
    )]
)
class SyncMarker(
    @JvmField @NonNull @PrimaryKey @ColumnInfo(name = "chat_group_uuid") var chatGroupUuid: String,
    @JvmField @ColumnInfo(name = "has_avatar") var hasAvatar: Boolean,
    @JvmField @NonNull @ColumnInfo(name = "updated_at") var updatedAt: Date = Date()
)
