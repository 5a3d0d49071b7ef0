/*
 * Stand-in for the VK Android SDK 1.6's API model base (see VKSdk): a model built from an API answer.
 */
package com.vk.sdk.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VKApiModel {
	public abstract VKApiModel parse(JSONObject response) throws JSONException;
}
