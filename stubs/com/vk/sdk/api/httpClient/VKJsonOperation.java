/*
 * Stand-in for the VK Android SDK 1.6's JSON operation (see VKHttpClient): runs one API request and
 * keeps its JSON answer.
 */
package com.vk.sdk.api.httpClient;

import android.util.Log;

import com.vk.sdk.VKSdk;

import org.json.JSONObject;

public class VKJsonOperation {

	public interface Listener {
		void onComplete(VKJsonOperation operation, boolean success);
	}

	private final VKHttpClient.VKHTTPRequest request;
	private JSONObject responseJson;

	public VKJsonOperation(VKHttpClient.VKHTTPRequest uriRequest) {
		this.request = uriRequest;
	}

	void execute() {
		try {
			responseJson = VKHttpClient.execute(request);
		} catch (Exception e) {
			responseJson = null;
		}
	}

	/** True when an answer came that is not an API error. */
	protected boolean postExecution() {
		if (responseJson != null && responseJson.has("error") && VKSdk.DEBUG_API_ERRORS) {
			Log.w("VKSdk", request.methodName + ": " + responseJson.opt("error"));
		}
		return responseJson != null && !responseJson.has("error");
	}

	public JSONObject getResponseJson() {
		return responseJson;
	}
}
