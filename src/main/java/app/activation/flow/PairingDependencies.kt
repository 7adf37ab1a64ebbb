/*
 * Groups the preferences, API service and user DAO that the pairing classes share.
 */
package app.activation.flow

import app.api2.ApiService
import app.calls.data.UserDao
import app.prefs.YayPreferences

class PairingDependencies(
    val preferences: YayPreferences,
    val yaypiService: ApiService,
    val userDao: UserDao
)
