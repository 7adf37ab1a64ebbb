// Stands in for com.google.firebase:firebase-analytics (FirebaseAnalytics): Google's analytics service
// can't be reached here, so events and user data go to the Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
  private static final String TAG = "FirebaseAnalytics";
  private static FirebaseAnalytics instance;
  /**
   * Held in memory only, so it resets each launch; the real SDK persists this setting across
   * sessions.
   */
  private boolean collectionEnabled = true;

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) instance = new FirebaseAnalytics();
    return instance;
  }

  public void setAnalyticsCollectionEnabled(boolean enabled) {
    collectionEnabled = enabled;
  }

  public void setUserId(String id) {
    if (collectionEnabled) Log.i(TAG, "setUserId: " + id);
  }

  public void setUserProperty(String name, String value) {
    if (collectionEnabled) Log.i(TAG, "setUserProperty: " + name + "=" + value);
  }

  public void logEvent(String name, Bundle params) {
    if (collectionEnabled) Log.i(TAG, "logEvent: " + name + " " + params);
  }

  public static class Event {
    public static final String LOGIN = "login";
    public static final String SIGN_UP = "sign_up";
  }

  public static class Param {
    public static final String METHOD = "method";
  }

  public static class UserProperty {
    public static final String SIGN_UP_METHOD = "sign_up_method";
  }
}
