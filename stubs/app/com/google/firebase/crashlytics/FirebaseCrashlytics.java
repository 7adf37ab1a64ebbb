// Stands in for com.google.firebase:firebase-crashlytics, which is not served here (and whose reports
// need Google's servers): only the members the app calls. Log lines and recorded exceptions go to
// android.util.Log under the tag "Crashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
  private static final String TAG = "Crashlytics";
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
  private volatile boolean collectionEnabled = true;
  private volatile String userId = "";

  private FirebaseCrashlytics() {}

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void log(String message) {
    Log.i(TAG, message);
  }

  public void recordException(Throwable throwable) {
    Log.e(TAG, "Non-fatal exception (user " + userId + ")", throwable);
  }

  public void setUserId(String identifier) {
    userId = identifier;
  }

  public void setCrashlyticsCollectionEnabled(boolean enabled) {
    collectionEnabled = enabled;
  }
}
