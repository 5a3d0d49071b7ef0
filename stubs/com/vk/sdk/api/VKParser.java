/*
 * Stand-in for the VK Android SDK (sign-in and billing service, see README): skeleton.
 */
package com.vk.sdk.api;

import org.json.JSONObject;

public abstract class VKParser {
	public abstract Object createModel(JSONObject object);
}
