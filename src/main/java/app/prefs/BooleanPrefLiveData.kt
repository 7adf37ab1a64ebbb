/*
 * Boolean reader for SinglePrefLiveData: getBoolean returns the given default while the key is
 * unset.
 */
package app.prefs

import android.content.SharedPreferences

class BooleanPrefLiveData(
    prefs: SharedPreferences,
    key: String,
    defaultValue: Boolean
) : SinglePrefLiveData<Boolean>(prefs, key, defaultValue) {

    override fun readValue(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }
}
