package com.beldavio.android_app.data;

import com.google.gson.annotations.SerializedName;

/**
 * The details of a presence status: the call's direction and its two numbers, under the same keys
 * as ParkingSlot.
 */
public class PresenceDetails {
	@SerializedName("direction") private String direction;
	@SerializedName("from") private String fromNumber;
	@SerializedName("to") private String toNumber;

	public String getDirection() {
		return direction;
	}

	public String getFromNumber() {
		return fromNumber;
	}

	public String getToNumber() {
		return toNumber;
	}
}
