/*
 * Minimal Room entity for table "chat_group": a uuid key plus user, type and a required name.
 */
package app.chat.group

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_group")
class NewChatGroup(
    @NonNull @PrimaryKey var uuid: String,
    @NonNull var userUuid: String,
    @NonNull var type: String,
    @NonNull var name: String,
)
