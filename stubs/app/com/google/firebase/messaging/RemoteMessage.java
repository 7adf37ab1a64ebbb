// Stands in for com.google.firebase:firebase-messaging (RemoteMessage): a push message holding its data
// map, built like the library's from a Bundle or a Builder. Google's push service can't be reached here;
// the runner delivers a message to the app's FirebaseMessagingService with data from the server stand-in.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
  public static final int PRIORITY_UNKNOWN = 0;
  public static final int PRIORITY_HIGH = 1;
  public static final int PRIORITY_NORMAL = 2;

  private final Bundle bundle;
  private Map<String, String> data;

  public RemoteMessage(Bundle bundle) {
    this.bundle = bundle;
  }

  /** The data payload: every entry that is not one of the message's own "google."/"gcm." fields. */
  public Map<String, String> getData() {
    if (data == null) {
      Map<String, String> map = new HashMap<>();
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
            && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
          map.put(key, (String) value);
        }
      }
      data = map;
    }
    return data;
  }

  public String getFrom() {
    return bundle.getString("from");
  }

  public String getMessageId() {
    String id = bundle.getString("google.message_id");
    return id != null ? id : bundle.getString("message_id");
  }

  public int getPriority() {
    String priority = bundle.getString("google.delivered_priority");
    if (priority == null) {
      if ("1".equals(bundle.getString("google.priority_reduced"))) return PRIORITY_NORMAL;
      priority = bundle.getString("google.priority");
    }
    return toPriority(priority);
  }

  public int getOriginalPriority() {
    String priority = bundle.getString("google.original_priority");
    if (priority == null) priority = bundle.getString("google.priority");
    return toPriority(priority);
  }

  private static int toPriority(String priority) {
    if ("high".equals(priority)) return PRIORITY_HIGH;
    if ("normal".equals(priority)) return PRIORITY_NORMAL;
    return PRIORITY_UNKNOWN;
  }

  public static class Builder {
    private final Bundle bundle = new Bundle();
    private final Map<String, String> data = new HashMap<>();

    public Builder(String to) {
      bundle.putString("google.to", to);
    }

    public Builder setData(Map<String, String> data) {
      this.data.clear();
      this.data.putAll(data);
      return this;
    }

    public Builder addData(String key, String value) {
      data.put(key, value);
      return this;
    }

    public Builder setMessageId(String messageId) {
      bundle.putString("google.message_id", messageId);
      return this;
    }

    public RemoteMessage build() {
      Bundle result = new Bundle(bundle);
      for (Map.Entry<String, String> entry : data.entrySet()) {
        result.putString(entry.getKey(), entry.getValue());
      }
      return new RemoteMessage(result);
    }
  }
}
