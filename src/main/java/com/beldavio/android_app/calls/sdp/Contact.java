/*
 * Gson-mapped call party with display name, address and optional tag; withTag sets the tag on this
 * same object and returns it, so calls can chain and every shared reference sees the change.
 */
package com.beldavio.android_app.calls.sdp;

import com.google.gson.annotations.SerializedName;

public class Contact {
	@SerializedName("display_name") private String displayName;
	@SerializedName("address") private Address address;
	@SerializedName("tag") private String tag;

	public Contact(String displayName, Address address) {
		this.displayName = displayName;
		this.address = address;
	}

	public Address getAddress() {
		return address;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Throws NullPointerException when address is null, as when the JSON has no "address" field.
	 */
	public String getAddressUser() {
		return address.getUser();
	}

	public Contact withTag(String tag) {
		this.tag = tag;
		return this;
	}

	public Contact(String displayName, Address address, String tag) {
		this.displayName = displayName;
		this.address = address;
		this.tag = tag;
	}
}
