package app.push

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Functions for tracking Google Analytics events.
 */
object SignUpTracker {

    /**
     * Sets the analytics user id, marks the sign up method as existing and logs a login event.
     */
    fun logSignUp(context: Context, userId: String, method: String) {
        // The id is set before the event is logged so that the login event carries it.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.setUserId(userId)

        // This is only included as an attribute, not as a separate event.
        firebaseAnalytics.setUserProperty(FirebaseAnalytics.UserProperty.SIGN_UP_METHOD, "existing")

        // The caller's method goes on the login event, while the user property above always
        // records "existing".
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.METHOD, method)
        }
        // This is recorded as a separate event.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
    }
}
