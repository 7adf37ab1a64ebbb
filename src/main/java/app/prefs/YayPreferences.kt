/*
 * Wraps the app's default preferences file, seeding it once from the preferences XML, and offers
 * typed getters for the self user, the active chat user and app flags. Both id setters reset the
 * chat sync timestamp only when the stored id really changes, and observeChatUserUuid and
 * preferenceChanges let callers follow edits.
 */
package app.prefs

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.preference.PreferenceManager
import app.util.AppLog
import com.beldavio.android_app.R
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Also named AppPreferences by its callers. */
typealias AppPreferences = YayPreferences

class YayPreferences(context: Context) : ContextWrapper(context) {

    @JvmField val prefs: SharedPreferences

    // user id of the self user
    var userUuid: String?
        get() = prefs.getString(PREF_KEY_USER_UUID, null)
        /**
         * The explicit JVM name avoids a clash with the setUserUuid function, which this setter
         * calls.
         */
        @JvmName("assignUserUuid") set(value) = setUserUuid(value)

    // user id of the active chat user, falling back to the self user
    val chatUserUuid: String?
        get() {
                val activeUserUuid: String? = prefs.getString(PREF_KEY_CHAT_USER_UUID, null)
                return activeUserUuid ?: userUuid
        }

    val accountToken: String?
        get() = prefs.getString(PREF_KEY_ACCOUNT_TOKEN, null)

    /**
     * Both a null and an empty id count as logged out.
     */
    val isLoggedIn: Boolean
        get() = !TextUtils.isEmpty(userUuid)

    val isAppVerified: Boolean
        get() = prefs.getBoolean(PREF_KEY_APP_IS_VERIFIED, false)

    /**
     * Same fallback as chatUserUuid, but observable; listening to both keys means a self-user
     * change also reaches observers while no chat user is set.
     */
    fun observeChatUserUuid(): LiveData<String?> =
        object : MultiKeyPrefLiveData<String?>(
            prefs = prefs,
            keys = listOf(PREF_KEY_CHAT_USER_UUID, PREF_KEY_USER_UUID),
            defaultValue = null
        ) {
            // Keys are tried in order and the first non-null wins: with chat_user_uuid unset and
            // user_uuid "u1", the result is "u1".
            override fun readValue(keys: List<String>, defaultValue: String?): String? {
                var value = defaultValue
                for (key in keys) {
                    val v: String? = prefs.getString(key, null)
                    if (v != null) {
                        value = v
                        break
                    }
                }
                return value
            }
        }

    val isPendingApproval: Boolean
        get() = prefs.getBoolean(PREF_KEY_APP_PENDING_APPROVAL, false)

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so getters
     * see the change immediately.
     */
    fun setBooleanPref(key: String, value: Boolean) {
        val edit = prefs.edit()
        edit.putBoolean(key, value)
        edit.apply()
    }

    fun setLongPref(key: String, value: Long) {
        val edit = prefs.edit()
        edit.putLong(key, value)
        edit.apply()
    }

    /**
     * Putting null removes the key, so setChatUserUuid(null) makes chatUserUuid fall back to the
     * self user.
     */
    fun setStringPref(key: String, value: String?) {
        val edit = prefs.edit()
        edit.putString(key, value)
        edit.apply()
    }

    fun setUserUuid(value: String?) {
        // The log identifier is set on every non-null call, even when the id is unchanged.
        value?.let { AppLog.setUserIdentifier(it) }
        if (value == userUuid) return
        // reset last server sync data on user id change
        setLongPref(PREF_KEY_CHAT_STATUS_SYNCED_AT, 0L)
        // The timestamp reset is applied first, so listeners reacting to the new id already read
        // 0.
        setStringPref(PREF_KEY_USER_UUID, value)
    }

    fun setChatUserUuid(value: String?) {
        // The comparison uses the fallback: with no chat user set and self id "u1", setting "u1"
        // does nothing, while setting null still resets the timestamp.
        if (value == chatUserUuid) return
        // reset last server sync data on user id change
        setLongPref(PREF_KEY_CHAT_STATUS_SYNCED_AT, 0L)
        setStringPref(PREF_KEY_CHAT_USER_UUID, value)
    }

    fun isInternalAllowed(): Boolean {
        return prefs.getBoolean(getString(R.string.pref_allow_internal_key), true)
    }

    val isDoNotDisturb: Boolean
        get() = prefs.getBoolean(getString(R.string.pref_dnd_key), false)

    val isChatMuted: Boolean
        get() = prefs.getBoolean(getString(R.string.pref_mute_chat_key), false)

    /**
     * Returns a flow which emits each key as an element when its shared preference is changed.
     */
    val preferenceChanges: Flow<String?>

    init {

        // Load the default values from R.xml.preferences once.
        val prefName: String = context.packageName + "_preferences"
        // The done-flag lives in its own file, named after the flag key, so the XML is inflated
        // once per install unless app data is cleared.
        val defaultsPrefs: SharedPreferences =
            context.getSharedPreferences(
                PREF_KEY_HAS_SET_DEFAULT_VALUES,
                MODE_PRIVATE)

        val hasSetDefaultValues = defaultsPrefs.getBoolean(PREF_KEY_HAS_SET_DEFAULT_VALUES, false)
        if (!hasSetDefaultValues) {
            val prefManager = PreferenceManager(context)
            prefManager.sharedPreferencesName = prefName
            prefManager.sharedPreferencesMode = MODE_PRIVATE
            // Inflating against the named file lets each preference store its declared default for
            // keys not yet set.
            prefManager.inflateFromResource(context, R.xml.preferences, null)
            defaultsPrefs.edit()
                .putBoolean(PREF_KEY_HAS_SET_DEFAULT_VALUES, true)
                .apply()
        }

        // Same name as the platform's default preferences file, so code reading the default
        // preferences sees these values.
        prefs = context.getSharedPreferences(prefName, MODE_PRIVATE)

        preferenceChanges = callbackFlow {

            // trySend does not suspend; if the collector falls behind and the buffer fills, keys
            // are dropped.
            val listener = OnSharedPreferenceChangeListener { _, key: String? ->
                trySend(key)
            }

            prefs.registerOnSharedPreferenceChangeListener(listener)
            // awaitClose keeps the producer running until collection ends and then unregisters;
            // callbackFlow fails at runtime without it.
            awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
        }
    }

    // the same handle and change flow under the other names callers use
    @JvmField val sharedPreferences: SharedPreferences = prefs
    @JvmField val preferences: SharedPreferences = prefs
    val changedKeys: Flow<String?> get() = preferenceChanges
    val keyChanges: Flow<String?> get() = preferenceChanges

    companion object {

        const val PREF_KEY_APP_PENDING_APPROVAL: String = "app_pending_approval"
        const val PREF_KEY_APP_IS_VERIFIED: String = "app_verified"
        const val PREF_KEY_ACCOUNT_TOKEN: String = "account_token"
        const val PREF_KEY_USER_UUID: String = "user_uuid"
        const val PREF_KEY_CHAT_USER_UUID: String = "chat_user_uuid"
        /**
         * Both id setters reset this to 0 whenever the stored id changes.
         */
        const val PREF_KEY_CHAT_STATUS_SYNCED_AT: String = "chat_status_synced_at"
        private const val PREF_KEY_HAS_SET_DEFAULT_VALUES: String = "_has_set_default_values"
    }
}
