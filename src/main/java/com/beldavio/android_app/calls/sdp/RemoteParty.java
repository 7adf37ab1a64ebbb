/*
 * Gson target for the far party of a call: a display name, a URI held as an Address, and nested
 * params with no accessors.
 */
package com.beldavio.android_app.calls.sdp;

import com.google.gson.annotations.SerializedName;

public class RemoteParty {
	@SerializedName("display_name") private String displayName;
	@SerializedName("uri") private Address uri;
	@SerializedName("params") private RemotePartyParams params;

	public static class RemotePartyParams {
		@SerializedName("party") private String party;
		@SerializedName("privacy") private String privacy;
		@SerializedName("screen") private String screen;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Throws NullPointerException when the JSON had no "uri".
	 */
	public String getUriUser() {
		return uri.getUser();
	}
}
