/*
 * Room entity for one row of call_history. It is keyed by uuid and indexed on user_uuid for
 * per-user lookups. equals, hashCode and toString are written by hand over all eight columns,
 * which gives it value semantics like a data class.
 */
package app.calls.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "call_history",
    indices = [
        Index(value = ["user_uuid"])
    ]
)
class CallHistory(
    @PrimaryKey @ColumnInfo(name = "uuid") @JvmField val uuid: String,
    @ColumnInfo(name = "user_uuid") @JvmField val userUuid: String,
    @ColumnInfo(name = "number") @JvmField val number: String,
    @ColumnInfo(name = "contact_name") @JvmField val contactName: String?,
    @ColumnInfo(name = "sip_name") @JvmField val sipName: String?,
    @ColumnInfo(name = "start") @JvmField val start: Long,
    @ColumnInfo(name = "duration") @JvmField val duration: Int,
    @ColumnInfo(name = "type") @JvmField val type: Int
) {

    /**
     * Every column takes part, so two rows that differ only in duration are unequal; nullable
     * names compare equal when both are null.
     */
    override fun equals(other: Any?) = this === other || (
        other is CallHistory &&
            uuid == other.uuid &&
            userUuid == other.userUuid &&
            number == other.number &&
            contactName == other.contactName &&
            sipName == other.sipName &&
            start == other.start &&
            duration == other.duration &&
            type == other.type
        )

    /**
     * Folds the fields in declaration order with multiplier 31, which keeps it consistent with
     * equals; each null name adds 0 before the next multiply.
     */
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + userUuid.hashCode()
        result = 31 * result + number.hashCode()
        result = 31 * result + (contactName?.hashCode() ?: 0)
        result = 31 * result + (sipName?.hashCode() ?: 0)
        // start is a Long, so its hashCode mixes the high and low 32 bits instead of truncating.
        result = 31 * result + start.hashCode()
        // Int columns are added as they are, with no further hashing.
        result = 31 * result + duration
        result = 31 * result + type
        return result
    }

    override fun toString() =
        "CallHistory(uuid=$uuid, userUuid=$userUuid, number=$number, contactName=$contactName, " +
            "sipName=$sipName, start=$start, duration=$duration, type=$type)"
}
