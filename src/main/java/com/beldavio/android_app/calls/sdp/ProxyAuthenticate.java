/*
 * Read-only Gson target for a proxy challenge; realm and nonce are filled only by deserialization,
 * since no constructor or setter sets them.
 */
package com.beldavio.android_app.calls.sdp;

import com.google.gson.annotations.SerializedName;

public class ProxyAuthenticate {
	@SerializedName("realm") private String realm;
	@SerializedName("nonce") private String nonce;

	public String getNonce() {
		return nonce;
	}

	public String getRealm() {
		return realm;
	}
}
