/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not reachable here): a request's
 * response, carrying its result or the error that stopped it.
 */
package com.facebook;

public class Response {
	final Object result;
	final FacebookException error;

	/**
	 * No getError or getGraphObject here, unlike the SDK.
	 */
	Response(Object result, FacebookException error) {
		this.result = result;
		this.error = error;
	}

	@Override
	public String toString() {
		return "{Response: " + (error != null ? "error: " + error.getMessage() : result) + "}";
	}
}
