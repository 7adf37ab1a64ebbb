/*
 * Gson-mapped SIP address whose toString renders a sip: URI; port and the loose-routing flag are
 * set only by deserialization.
 */
package com.beldavio.android_app.calls.sdp;

import com.google.gson.annotations.SerializedName;

import app.util.LogMessages;

public class Address {
	@SerializedName("user") private String user;
	@SerializedName("host") private String host;
	@SerializedName("port") private Integer port;
	@SerializedName("lr") private Boolean looseRouting;

	public Address(String user, String host) {
		this.user = user;
		this.host = host;
	}

	public String getUser() {
		return user;
	}

	@Override
	public String toString() {
		// For user "100", host "pbx" and port 5060 this gives "sip:100@pbx:5060"; with null user
		// and port it gives "sip:pbx".
		StringBuilder sb = LogMessages.build("sip:");
		if (user != null) {
			sb.append(user);
			sb.append("@");
		}
		sb.append(host);
		if (port != null) {
			sb.append(":");
			sb.append(port);
		}
		return sb.toString();
	}
}
