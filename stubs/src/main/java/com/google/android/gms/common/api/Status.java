// Stand-in for Google Play services' Status (play-services-base): a call's status code, success at 0 or below.
package com.google.android.gms.common.api;

public final class Status implements Result {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public boolean isSuccess() {
		return statusCode <= 0;
	}

	public Status getStatus() {
		return this;
	}
}
