package app.chat.group

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * One row of "chat_message_files": the file at position index of message messageUuid. The flags
 * sticky, locked and hidden are not stored: they say what is on this device right now.
 */
@Entity(
    tableName = "chat_message_files",
    foreignKeys = [ForeignKey(
        entity = ThreadMeta::class,
        parentColumns = ["uuid"],
        childColumns = ["chat_message_uuid"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("chat_message_uuid"), Index(value = ["uuid"], unique = true)]
)
class MediaItem(
    @JvmField @NonNull @PrimaryKey var uuid: String,
    @JvmField @NonNull @ColumnInfo(name = "chat_message_uuid") var messageUuid: String,
    @JvmField var index: Int,
    @JvmField var name: String?,
    @JvmField @ColumnInfo(name = "content_type") var contentType: String?,
    @JvmField @ColumnInfo(name = "size") var sizeBytes: Long,
    @JvmField var metadata: String?
) {

    @JvmField
    var downloaded: Boolean = false

    /** The full file is on this device. */
    @JvmField
    @Ignore
    var sticky: Boolean = false

    /** A preview (thumbnail) of the file is on this device. */
    @JvmField
    @Ignore
    var locked: Boolean = false

    /** The file is being downloaded. */
    @JvmField
    @Ignore
    var hidden: Boolean = false

    fun getMimeTypeOrAny(): String = contentType ?: "*/*"

    /**
     * The same file in the same state on this device.
     */
    fun isSameFileAs(other: MediaItem): Boolean =
        uuid == other.uuid && downloaded == other.downloaded && sticky == other.sticky &&
                locked == other.locked && hidden == other.hidden

    /**
     * The same file, shown the same way (name, size, type and state).
     */
    fun isSameAs(other: MediaItem): Boolean =
        isSameFileAs(other) && name == other.name && sizeBytes == other.sizeBytes &&
                contentType == other.contentType

    /**
     * Image size as given in metadata.
     */
    class Dimensions {
        @SerializedName("width")
        var width: Int = 0

        @SerializedName("height")
        var height: Int = 0

        /** width / height, or 0 when the height is unknown. */
        fun getAspectRatio(): Float = if (height == 0) 0f else width.toFloat() / height
    }
}
