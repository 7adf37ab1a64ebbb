/*
 * Room entity for the contact table, where each user_uuid and phone_contact_id pair is unique and
 * both name columns compare case-insensitively. Room builds rows through the primary constructor.
 * The four-argument constructor makes a new unsaved contact, and the copy constructor clones one,
 * including the three @Ignore fields that live only in memory and are filled by
 * ContactsRepository.mergeContacts.
 */
package app.calls.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import app.api.dto.UserProfile
import java.util.Locale

/**
 * Data and display information for a single contact.
 */
@Entity(tableName = "contact",
    indices = [Index(value = ["user_uuid", "phone_contact_id"], unique = true)])
class Contact2(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") @JvmField var rowId: Int,
    @ColumnInfo(name = "user_uuid") @JvmField var userUuid: String,
    @ColumnInfo(name = "display_name", collate = ColumnInfo.NOCASE) @JvmField var displayName: String?,
    @ColumnInfo(name = "sort_name", collate = ColumnInfo.NOCASE) @JvmField var sortName: String?,
    @ColumnInfo(name = "raw_name") var rawName: String?,
    @ColumnInfo(name = "raw_version") @JvmField var rawVersion: Int?,
    @ColumnInfo(name = "starred") @JvmField var starred: Boolean,
    @ColumnInfo(name = "deleted") @JvmField var deleted: Boolean,
    @ColumnInfo(name = "favorite") @JvmField var favorite: Boolean,
    @ColumnInfo(name = "hidden") @JvmField var hidden: Boolean,
) : Comparable<Contact2> {

    /**
     * Part of the unique index; SQLite treats NULLs as distinct there, so one user may have
     * several rows with no phone contact id.
     */
    @ColumnInfo(name = "phone_contact_id")
    @JvmField var phoneContactId: String? = null

    @Ignore
    var photoUri: String? = null

    @Ignore
    var hasPhoneNumber: Boolean? = null

    @Ignore
    var phoneContact: UserProfile? = null

    /**
     * rowId 0 lets autoGenerate assign the key on insert; raw fields stay null and all four flags
     * false.
     */
    @Ignore
    constructor(
        userUuid: String,
        phoneContactId: String?,
        displayName: String?,
        sortName: String?,
    ) : this(0, userUuid, displayName, sortName, null, null, false, false, false, false) {
        this.phoneContactId = phoneContactId
    }

    @Ignore
    constructor(copy: Contact2) : this(copy.rowId, copy.userUuid, copy.displayName, copy.sortName,
        copy.rawName, copy.rawVersion, copy.starred, copy.deleted, copy.favorite, copy.hidden
    ) {
        this.phoneContactId = copy.phoneContactId
        this.photoUri = copy.photoUri
        this.hasPhoneNumber = copy.hasPhoneNumber
        this.phoneContact = copy.phoneContact
    }

    /**
     * Uses case-sensitive String.compareTo, unlike the NOCASE columns: "alice" against "Bob" is
     * positive because 'a' (97) comes after 'B' (66).
     */
    override fun compareTo(other: Contact2): Int {
        // A null sortName sorts first. Two nulls compare as equal.
        return sortName?.compareTo(other.sortName ?: return 1) ?: if (other.sortName == null) 0 else -1
    }

    fun lowerCaseRawName(): String? {
        return rawName?.lowercase(Locale.ROOT)
    }
}
