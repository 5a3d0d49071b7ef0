/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not reachable here): FacebookOperationCanceledException.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
