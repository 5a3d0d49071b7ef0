/*
 * Stand-in for the VK Android SDK (sign-in and billing service, see README): skeleton.
 */
package com.vk.sdk.api.httpClient;

import org.json.JSONObject;

public class VKJsonOperation {
	public VKJsonOperation(VKHttpClient.VKHTTPRequest uriRequest) {
	}

	protected boolean postExecution() {
		return false;
	}

	public JSONObject getResponseJson() {
		return null;
	}
}
