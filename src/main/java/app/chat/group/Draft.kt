package app.chat.group

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import java.util.Date

/**
 * One row of "chat_group_members": member memberUuid of chat chatGroupUuid.
 */
@Entity(
    tableName = "chat_group_members",
    primaryKeys = ["chat_group_uuid", "member_uuid"],
    foreignKeys = [ForeignKey(
        entity = ChatGroup::class,
        parentColumns = ["uuid"],
        childColumns = ["chat_group_uuid"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("chat_group_uuid"), Index("member_uuid")]
)
class Draft(
    @JvmField @NonNull @ColumnInfo(name = "chat_group_uuid") var chatGroupUuid: String,
    @JvmField @NonNull @ColumnInfo(name = "member_uuid") var memberUuid: String,
    joinedAt: Date?,
    @JvmField @ColumnInfo(name = "invited_by") var invitedBy: String?,
    @JvmField var external: Boolean
) {

    /**
     * A null joinedAt (the server sent none) counts as now.
     */
    @JvmField
    @NonNull
    @ColumnInfo(name = "joined_at", defaultValue = "CURRENT_TIMESTAMP")
    var joinedAt: Date = joinedAt ?: Date()

    /**
     * A member that joined now, invited by nobody known.
     */
    @Ignore
    constructor(chatGroupUuid: String, memberUuid: String) : this(chatGroupUuid, memberUuid, Date(), null, false)
}
