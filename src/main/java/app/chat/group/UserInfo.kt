/*
 * ThreadEntry and ThreadSummary join a contact by a message's from column, and ThreadPost joins
 * contacts to a chat's members through the chat_group_members rows.
 */
package app.chat.group

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One row of "chat_contacts": a chat contact (uuid) as known to the chat user userUuid.
 */
@Entity(tableName = "chat_contacts", indices = [Index(value = ["uuid"], unique = true)])
class UserInfo(
    @JvmField @NonNull @PrimaryKey var uuid: String,
    @JvmField @NonNull @ColumnInfo(name = "user_uuid") var userUuid: String,
    @JvmField var name: String?,
    @JvmField @ColumnInfo(defaultValue = "NULL") var avatar: String?,
    @JvmField @ColumnInfo(defaultValue = "1") var active: Boolean,
    @JvmField @ColumnInfo(defaultValue = "0") var internal: Boolean,
    @JvmField var extension: Int?
) {

    /**
     * userName has no constructor parameter, so it starts null on every new instance and is set
     * only afterwards.
     */
    @JvmField
    @ColumnInfo(name = "user_name")
    var userName: String? = null
}
