/*
 * Holds a CallHistoryDao and AppPreferences as properties and defines no behavior of its own.
 */
package app.calls.data

import app.prefs.AppPreferences

class CallHistoryRepository(
    val callHistoryDao: CallHistoryDao,
    val preferences: AppPreferences) {

}
