/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not reachable here): Settings keeps the
 * application id, from which the session's access token is derived.
 */
package com.facebook;

public final class Settings {
	static String applicationId;

	public static void setApplicationId(String applicationId) {
		Settings.applicationId = applicationId;
	}

	/** The stand-in writes no SDK log, so there is nothing to switch. */
	public static void setIsDebugEnabled(boolean enabled) {
	}
}
