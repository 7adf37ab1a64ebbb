package app.calls.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "short_codes",
    indices = [
        Index(value = ["user_uuid", "short_code"], unique = true)
    ]
)
class ShortCode(
    @ColumnInfo(name = "user_uuid") @JvmField var userUuid: String,
    @ColumnInfo(name = "short_code") @JvmField var shortCode: String
) {

    /**
     * Stays 0 until Room's insert assigns the generated key, because autoGenerate treats 0 as
     * unset.
     */
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Int = 0

    /**
     * id takes part in equality, so an unsaved copy with id 0 never equals its saved row even when
     * both strings match.
     */
    override fun equals(other: Any?) = this === other || (
        other is ShortCode &&
            id == other.id &&
            userUuid == other.userUuid &&
            shortCode == other.shortCode
        )

    /**
     * Combines id, userUuid and shortCode with multiplier 31, matching the fields equals compares.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + userUuid.hashCode()
        result = 31 * result + shortCode.hashCode()
        return result
    }

    override fun toString() = "BaseShortCode(id=$id, userUuid=$userUuid, shortCode=$shortCode)"
}
