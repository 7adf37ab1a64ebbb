/*
 * Gson target for app presence: status and the do-not-disturb flag have getters, while mute_chat
 * fills a field with none; absent booleans stay false.
 */
package com.beldavio.android_app.data;

import com.google.gson.annotations.SerializedName;

public class UserPresenceApp {
	@SerializedName("status") private String status;
	@SerializedName("dnd") private boolean dnd;
	@SerializedName("mute_chat") private boolean muteChat;

	public String getStatus() {
		return status;
	}

	public boolean getDnd() {
		return dnd;
	}
}
