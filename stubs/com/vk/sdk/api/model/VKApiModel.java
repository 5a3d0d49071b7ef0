/*
 * Stand-in for the VK Android SDK (sign-in and billing service, see README): skeleton.
 */
package com.vk.sdk.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VKApiModel {
	public VKApiModel parse(JSONObject response) throws JSONException {
		return this;
	}
}
