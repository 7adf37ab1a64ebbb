/*
 * Gson-mapped sequence number paired with a method name; increment changes this instance in place,
 * so every holder of it sees the new number.
 */
package com.beldavio.android_app.calls.sdp;

import com.google.gson.annotations.SerializedName;

public class CallSequence {
	@SerializedName("seq") private int sequence;
	@SerializedName("method") private String method;

	public CallSequence(int seq, String method) {
		this.sequence = seq;
		this.method = method;
	}

	public int getSequence() {
		return sequence;
	}

	public void increment() {
		sequence++;
	}
}
