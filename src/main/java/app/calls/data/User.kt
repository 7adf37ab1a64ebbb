/*
 * Holds one row of the users table and serves it as a SIP identity: the host is domain, the user
 * name is username and the proxy is uuid. buildUri derives a digest response from the stored
 * credentials, and initials derives capital letters from name. The server-named properties only
 * read and write existing fields, so they hold no state of their own.
 */
package app.calls.data

import android.text.TextUtils
import android.util.Log
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.sip.message.SipIdentity
import app.util.AppLog
import app.util.Md5Util
import java.io.Serializable
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Locale

/**
 * id is an autoGenerate primary key: when a User with id 0 is inserted, Room assigns a new id.
 * This is why UserDao.saveUser treats an id of 0 as not yet known.
 */
@Entity(tableName = "users")
class User (
        @field:ColumnInfo(name = "id")
        @field:PrimaryKey(autoGenerate = true)
        @JvmField var id: Int,

        @JvmField var uuid: String,

        @JvmField var domain: String,

        @JvmField var username: String,

        @JvmField var password: String?,

        @JvmField var extension: String,

        @JvmField val pickup: Boolean,

        @JvmField val listen: Boolean,

        @JvmField val whisper: Boolean,

        @JvmField val barge: Boolean

): SipIdentity, Serializable {

    @JvmField var name: String? = null
    @JvmField var photoUri: String? = null
    var isFavorite = false
    var isHidden = false
    var isDeleted = false
    var isStarred = false
    var isVerified = false
    @JvmField var token: String? = null
    var isMuted = false
    var isBlocked = false
    var sortName: String = ""
    var sortKey: String = ""
    @JvmField var isAppSignup = false
    @JvmField var globalRecording = false
    @JvmField var recording = false
    @JvmField var muteChat = false
    @JvmField var onPlatform = false
    @JvmField var showCli = false
    // The caller id's number (cli_number), which the keypad shows as the user's own.
    @JvmField var number: String? = null
    @JvmField var chatEnabled = false
    // The server's names for the settings the users table keeps under its own columns: each one
    // reads and writes the field that the DAO stores (recording, mute_chat, on_platform, cli_uuid,
    // show_cli), so a value set from ApiUser is the value read back from a stored row.
    var callRecording: Boolean?
        get() = recording
        set(value) { recording = value == true }
    var muteChatNotifications: Boolean
        get() = muteChat
        set(value) { muteChat = value }
    var useDirectCalls: Boolean?
        get() = onPlatform
        set(value) { onPlatform = value == true }
    var callerId: String?
        get() = token
        set(value) { token = value }
    var hasCustomCallerId: Boolean
        get() = showCli
        set(value) { showCli = value }
    // The server's key of the profile picture is the picture the users table keeps (avatar).
    var profileKey: String?
        get() = photoUri
        set(value) { photoUri = value }

    /**
     * Ignored by Room and set in init, so it records when this object was built, including each
     * time Room builds one from a stored row.
     */
    @Ignore
    val registrationDate: Date

    init {
        registrationDate = Date(System.currentTimeMillis())
    }

    @Ignore
    override fun getHost(): String {
        return domain
    }

    override fun getUserName(): String {
        return username
    }

    override fun getProxy(): String {
        return uuid
    }

    @Ignore
    override fun getDisplayName(): String? {
        return name
    }

    /**
     * Hashes username:domain:password and method:uri with MD5, then hashes the first hash, the
     * nonce and the second hash joined by colons, and returns that hex digest, with domain in the
     * realm's place. Returns null if MD5 is unavailable.
     */
    @Ignore
    override fun buildUri(uri: String, nonce: String, method: String): String? {
        val a1 = String.format("%s:%s:%s", username, domain, password)
        val a2 = String.format("%s:%s", method, uri)
        return try {
            val ha1 = Md5Util.md5Hex(a1)
            val ha2 = Md5Util.md5Hex(a2)
            val cnonce = String.format("%s:%s:%s", ha1, nonce, ha2)
            Md5Util.md5Hex(cnonce)
        } catch (e: NoSuchAlgorithmException) {
            AppLog.log(Log.ERROR, "SecurityUtils", "Failed to calculate security digest")
            AppLog.logException(e)
            null
        }
    }

    val initials: String
        get() {
            if (TextUtils.isEmpty(name)) {
                return ""
            }
            // Names of one or two characters are returned whole in upper case, e.g. "al" gives
            // "AL".
            return if (name!!.length <= 2) {
                name!!.uppercase(Locale.getDefault())
            } else {
                // Splits at the first whitespace into at most two parts and keeps each part's
                // first character: "mary ann lee" gives ["mary", "ann lee"] and so "MA", while
                // "Bob" gives "B".
                val words = name!!.split("\\s".toRegex(), 2).toTypedArray()
                val stringBuilder = StringBuilder()
                for (word in words) {
                    if (word.isNotEmpty()) {
                        stringBuilder.append(word[0])
                    }
                }
                stringBuilder.toString().uppercase(Locale.getDefault())
            }
        }
}
