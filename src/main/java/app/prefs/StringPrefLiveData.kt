/*
 * String reader for SinglePrefLiveData; with a null default, an unset key gives null.
 */
package app.prefs

import android.content.SharedPreferences

@Suppress("unused")
class StringPrefLiveData(
    prefs: SharedPreferences,
    key: String,
    defaultValue: String?
) : SinglePrefLiveData<String?>(prefs, key, defaultValue) {

    override fun readValue(key: String, defaultValue: String?): String? {
        return prefs.getString(key, defaultValue)
    }
}
