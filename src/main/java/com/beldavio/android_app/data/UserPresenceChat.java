/*
 * Gson target for chat presence; lastSeen is a boxed Long, so it stays null when the JSON omits
 * it, whereas connected defaults to false.
 */
package com.beldavio.android_app.data;

import com.google.gson.annotations.SerializedName;

public class UserPresenceChat {
	@SerializedName("last_seen") private Long lastSeen;
	@SerializedName("status") private String status;
	@SerializedName("connected") private boolean connected;

	/**
	 * Sets only status, leaving lastSeen null and connected false.
	 */
	public UserPresenceChat(String status) {
		this.status = status;
	}

	public Long getLastSeen() {
		return lastSeen;
	}

	public String getStatus() {
		return status;
	}

	public boolean getConnected() {
		return connected;
	}
}
