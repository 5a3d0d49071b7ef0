/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, see README): skeleton.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphUser {
	String getId();

	JSONObject getInnerJSONObject();
}
