/*
 * Gson payload answering a proxy challenge: the constructor sets username, realm, nonce, uri and
 * response, and with no getters these values are only seen once serialized to JSON.
 */
package com.beldavio.android_app.calls.sdp;

import com.google.gson.annotations.SerializedName;

public class ProxyAuthorization {
	@SerializedName("username") private String username;
	@SerializedName("realm") private String realm;
	@SerializedName("nonce") private String nonce;
	@SerializedName("uri") private String uri;
	@SerializedName("response") private String response;

	public ProxyAuthorization(String username, String realm, String nonce, String uri, String response) {
		this.username = username;
		this.realm = realm;
		this.nonce = nonce;
		this.uri = uri;
		this.response = response;
	}
}
