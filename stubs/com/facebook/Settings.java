/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, see README): skeleton.
 */
package com.facebook;

public final class Settings {
	public static void setApplicationId(String applicationId) {
	}

	public static void setIsDebugEnabled(boolean enabled) {
	}
}
