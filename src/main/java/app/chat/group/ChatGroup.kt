package app.chat.group

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Shares table "chat" with ChatGroupInfo. Only the constructor fields are columns.
 */
@Entity(tableName = "chat")
class ChatGroup(
    @NonNull @PrimaryKey var uuid: String,
    @NonNull var userUuid: String,
    @NonNull var type: String,
    var title: String?,
    var description: String?,
    @NonNull var createdBy: String,
    @NonNull var createdAt: Date,
    var deletedAt: Date?
) {

    /**
     * These flags are not stored by Room and are false on every loaded row.
     */
    @Ignore
    var isArchived: Boolean = false

    @Ignore
    var isPinned: Boolean = false

    @Ignore
    var isMutedFlag: Boolean = false
}
