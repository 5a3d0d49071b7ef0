/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not reachable here): FacebookException.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
