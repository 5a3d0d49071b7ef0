/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not reachable here): a Graph user,
 * backed by the registered JSON (id, name, gender, link, email, picture.data.url).
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * Only getId here; the SDK's GraphUser also has getName and more.
 */
public interface GraphUser {
	String getId();

	JSONObject getInnerJSONObject();
}
