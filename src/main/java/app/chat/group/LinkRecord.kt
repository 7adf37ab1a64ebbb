/*
 * Each row is removed or re-keyed together with its message through the cascading foreign key, and
 * ThreadEntry loads these rows as links, which getSortedLinks orders by time.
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
 * One row of "chat_message_reactions": contactUuid reacted to message messageUuid with content
 * (an emoji).
 */
@Entity(
    tableName = "chat_message_reactions",
    foreignKeys = [ForeignKey(
        entity = ThreadMeta::class,
        parentColumns = ["uuid"],
        childColumns = ["chat_message_uuid"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("chat_message_uuid"), Index(value = ["uuid"], unique = true)]
)
/**
 * The caller supplies uuid; it is not generated. No index makes a contact unique per message, so
 * one contact can hold several rows for the same message. The contact column is chat_contact_uuid,
 * not contact_uuid as in the receipt tables.
 */
class LinkRecord(
    @JvmField @NonNull @PrimaryKey var uuid: String,
    @JvmField @NonNull @ColumnInfo(name = "chat_message_uuid") var messageUuid: String,
    @JvmField @NonNull @ColumnInfo(name = "chat_contact_uuid") var contactUuid: String,
    @JvmField @NonNull var content: String,
    @JvmField @NonNull var time: Date
)
