/*
 * Invalidates the stored auth token with the account manager, then resets the login, user,
 * contact, onboarding and terms values in the given preferences.
 */
package app.util

import android.accounts.AccountManager
import app.prefs.AppPreferences
import kotlinx.coroutines.withContext
import m.a.k0

/**
 * Clears the application's stored data on a background dispatcher.
 */
suspend fun clearAppData(dataManager: AppPreferences) = withContext(k0.b_3) {
    with(dataManager) {
        // This must run before authToken is cleared below, or the stored token would be lost
        // before it is invalidated.
        AccountManager.get(getAppContext())
                .invalidateAuthToken(ACCOUNT_TYPE, authToken)
        accountName = null
        authToken = null
        lastLoginTime = -1L
        cachedUserID = -1L
        cachedContactListHash = null
        userMarshaler = null
        detailedUserMarshaler = null
        isContactNotificationOn = true
        contactNotifyItem = -1
        isOnboardingComplete = false
        isTaglineWarningScreenshotted = false
        latestTermsVersion = 0
        tagline = null
    }
}
