/*
 * Stand-in for Google Analytics v4 (not served, see README): skeleton.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableExceptionReporting(boolean enabled) {
	}

	public void setScreenName(String screenName) {
	}

	public void set(String key, String value) {
	}

	public void send(Map<String, String> params) {
	}
}
