/*
 * LiveData mirroring one preference key: subclasses supply the typed read, and the change listener
 * is registered only while observers are active.
 */
package app.prefs

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import androidx.lifecycle.LiveData

@Suppress("unused")
abstract class SinglePrefLiveData<T>(
    prefs: SharedPreferences,
    private val key: String,
    private val defaultValue: T
) : LiveData<T>() {

    var prefs: SharedPreferences = prefs
        private set

    /**
     * Kept in a field so the same instance is registered and unregistered, and it stays strongly
     * reachable while registered.
     */
    private val listener = OnSharedPreferenceChangeListener { _, pref ->
        if (key == pref) {
            value = readValue(key, defaultValue)
        }
    }

    /**
     * Reads on activation so edits made while inactive show up.
     */
    override fun onActive() {
        val value: T = readValue(key, defaultValue)
        if (getValue() != value) {
            setValue(value)
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    protected abstract fun readValue(key: String, defaultValue: T): T
}
