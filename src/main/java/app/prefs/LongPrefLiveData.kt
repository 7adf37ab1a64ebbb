/*
 * Long reader for SinglePrefLiveData: getLong returns the given default while the key is unset.
 */
package app.prefs

import android.content.SharedPreferences

class LongPrefLiveData(
    prefs: SharedPreferences,
    key: String,
    defaultValue: Long
) : SinglePrefLiveData<Long>(prefs, key, defaultValue) {

    override fun readValue(key: String, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }
}
