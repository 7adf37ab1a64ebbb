/*
 * Gson-mapped list of addresses; reverseAddresses flips it in place and throws if the list was
 * never deserialized.
 */
package com.beldavio.android_app.calls.sdp;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class Route {
	@SerializedName("addresses") private List<Address> addresses;

	public void reverseAddresses() {
		Collections.reverse(addresses);
	}
}
