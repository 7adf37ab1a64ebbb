/*
 * Delivery receipts live and die with their message: the foreign key on chat_message_uuid cascades
 * deletes and uuid changes from chat_messages, and ThreadEntry loads these rows as deliveries for
 * hasAllFileIds.
 */
package app.chat.group

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * One row of "chat_message_delivery_receipts": message messageUuid was delivered to contactUuid.
 */
@Entity(
    tableName = "chat_message_delivery_receipts",
    foreignKeys = [ForeignKey(
        entity = ThreadMeta::class,
        parentColumns = ["uuid"],
        childColumns = ["chat_message_uuid"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["chat_message_uuid", "contact_uuid"], unique = true)]
)
/**
 * The unique index on message and contact allows one receipt per pair, and an id of 0 lets Room
 * assign the key on insert.
 */
class FileRecord(
    @JvmField @PrimaryKey(autoGenerate = true) var id: Long,
    @JvmField @NonNull @ColumnInfo(name = "chat_message_uuid") var messageUuid: String,
    @JvmField @NonNull @ColumnInfo(name = "contact_uuid") var contactUuid: String,
    @JvmField @NonNull var time: Date
)
