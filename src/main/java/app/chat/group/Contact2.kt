/*
 * Room entity for table "contacts" with extra unstored display fields, and a helper that builds up
 * to two uppercase initials from the name.
 */
package app.chat.group

import android.text.TextUtils
import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date
import java.util.Locale

@Entity(tableName = "contacts")
class Contact2(@PrimaryKey(autoGenerate = false) @NonNull var uuid: String,
               @NonNull var userUuid: String,
               @NonNull var type: String,
               var name: String?,
               var nickname: String?,
               var email: String?,
               @NonNull  var createdAt: Date,
               var updatedAt: Date?) : Serializable {

    @Ignore
    var isVisible: Boolean = true

    @Ignore
    var isActive: Boolean = true

    @Ignore
    var isBlocked: Boolean = false

    @Ignore
    var isFavorite: Boolean = false

    @Ignore
    var avatarUrl: String? = null

    @Ignore
    var lastSeenAt: Date? = null

    @Ignore
    var phone: String? = null

    @Ignore
    var unreadCount: Int? = null

    @Ignore
    var deletedAt: Date? = null

    fun getInitials(): String {
        name?.let { name ->
            if (!TextUtils.isEmpty(name)) {
                // Short names are returned whole, so "jo" gives "JO".
                if (name.length <= 2) {
                    return name.uppercase(Locale.ROOT)
                }
                val initials = StringBuilder()
                // Only the first two whitespace-separated words contribute
                for (word in name.split("\\s".toRegex(), 2).toTypedArray()) {
                    // A leading space yields an empty first piece, so " Ann" gives "A".
                    if (word.isEmpty()) {
                        continue
                    }
                    initials.append(word[0])
                }

                return initials.toString().uppercase(Locale.ROOT)
            }
        }

        // A null or empty name gives "".
        return ""
    }
}
