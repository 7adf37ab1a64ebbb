/*
 * LiveData derived from several preference keys: subclasses combine them in readValue, and the
 * whole value is recomputed whenever any listed key changes while observers are active.
 */
package app.prefs

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import androidx.lifecycle.LiveData

@Suppress("unused")
abstract class MultiKeyPrefLiveData<T>(
    prefs: SharedPreferences,
    private val keys: List<String>,
    private val defaultValue: T
) : LiveData<T>() {

    var prefs: SharedPreferences = prefs
        private set

    private val listener = OnSharedPreferenceChangeListener { _, pref ->
        if (keys.contains(pref)) {
            value = readValue(keys, defaultValue)
        }
    }

    /**
     * Rereading on activation catches edits made while unregistered; an equal value is not set
     * again, so observers get no repeat notification.
     */
    override fun onActive() {
        val value: T = readValue(keys, defaultValue)
        if (getValue() != value) {
            setValue(value)
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    protected abstract fun readValue(key: List<String>, defaultValue: T): T
}
