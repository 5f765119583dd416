/*
 * Carries an int event type; the constructor and setter accept any int, not only TYPE_ONE or
 * TYPE_TWO.
 */
package com.zalvotec.sdk.core.protocol.http.event;

public class VerificationEvent {
	public static final int TYPE_ONE = 1;

	public static final int TYPE_TWO = 2;

	private int type;

	public VerificationEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
