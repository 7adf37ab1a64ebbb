// Stands in for com.google.firebase:firebase-messaging (FirebaseMessagingService): a plain Service whose
// callbacks the app overrides. Google's push service can't be reached here; a push is delivered the way
// Android would, by calling onMessageReceived on the created service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

  public void onMessageReceived(RemoteMessage message) {
  }

  public void onNewToken(String token) {
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
