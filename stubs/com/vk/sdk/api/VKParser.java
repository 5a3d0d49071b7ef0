/*
 * Stand-in for the VK Android SDK 1.6's parser base (see VKSdk): turns an API answer into a model.
 */
package com.vk.sdk.api;

import org.json.JSONObject;

public abstract class VKParser {
	public abstract Object createModel(JSONObject object);
}
