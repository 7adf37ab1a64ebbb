// Stands in for com.google.firebase:firebase-messaging (FirebaseMessaging): the push token is made on this
// machine (Google's servers can't be reached), kept until deleteToken(), and handed out as a completed Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseMessaging {
  private static final FirebaseMessaging instance = new FirebaseMessaging();
  private String token;

  public static FirebaseMessaging getInstance() {
    return instance;
  }

  public synchronized Task<String> getToken() {
    if (token == null) {
      token = "local-" + UUID.randomUUID();
    }
    return Tasks.forResult(token);
  }

  public synchronized Task<Void> deleteToken() {
    token = null;
    return Tasks.forResult(null);
  }
}
