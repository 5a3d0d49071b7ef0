/*
 * Stand-in for the VK Android SDK 1.6's HTTP client (VK's API servers are not reachable here): the
 * API methods the app calls (users.get, friends.get, groups.isMember) are answered from the account
 * registered with VKSdk.registerAccount, for the session the request carries.
 */
package com.vk.sdk.api.httpClient;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKHttpClient {

	/** An API method call with its parameters and the current session's access token. */
	public static class VKHTTPRequest {
		public final String methodName;
		public final Map<String, String> params = new HashMap<String, String>();

		public VKHTTPRequest(String methodName, String... keysAndValues) {
			this.methodName = methodName;
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				params.put(keysAndValues[i], keysAndValues[i + 1]);
			}
			VKAccessToken token = VKAccessToken.currentToken();
			params.put("access_token", token != null ? token.accessToken : null);
		}
	}

	/** Runs the operation later on the main looper, then tells the listener. */
	public static void enqueueOperation(final VKJsonOperation operation, final VKJsonOperation.Listener listener) {
		VKSdk.post(new Runnable() {
			public void run() {
				operation.execute();
				listener.onComplete(operation, operation.postExecution());
			}
		});
	}

	static JSONObject execute(VKHTTPRequest request) throws JSONException {
		JSONObject account = VKSdk.accountFor(request.params.get("access_token"));
		if (account == null) return error(5, "User authorization failed");
		JSONObject user = account.getJSONObject("user");
		JSONArray friends = account.optJSONArray("friends");
		String fields = request.params.get("fields");
		Object response;
		if ("users.get".equals(request.methodName)) {
			String ids = request.params.get("user_ids");
			JSONArray found = new JSONArray();
			for (String id : (ids != null ? ids : user.getString("id")).split(",")) {
				JSONObject u = user.getString("id").equals(id) ? user : find(friends, id);
				if (u != null) found.put(select(u, fields));
			}
			response = found;
		} else if ("friends.get".equals(request.methodName)) {
			JSONArray items = new JSONArray();
			for (int i = 0; friends != null && i < friends.length(); i++) {
				items.put(select(friends.getJSONObject(i), fields));
			}
			response = new JSONObject().put("count", items.length()).put("items", items);
		} else if ("groups.isMember".equals(request.methodName)) {
			JSONArray groups = account.optJSONArray("groups");
			String groupId = request.params.get("group_id");
			int member = 0;
			for (int i = 0; groups != null && i < groups.length(); i++) {
				if (groups.getString(i).equals(groupId)) member = 1;
			}
			response = member;
		} else {
			return error(3, "Unknown method passed");
		}
		return new JSONObject().put("response", response);
	}

	private static JSONObject find(JSONArray users, String id) throws JSONException {
		for (int i = 0; users != null && i < users.length(); i++) {
			if (users.getJSONObject(i).getString("id").equals(id)) return users.getJSONObject(i);
		}
		return null;
	}

	/** id and names, plus the requested fields the user has. */
	private static JSONObject select(JSONObject u, String fields) throws JSONException {
		JSONObject r = new JSONObject();
		String names = "id,first_name,last_name" + (fields != null ? "," + fields : "");
		for (String f : names.split(",")) {
			r.putOpt(f, u.opt(f));
		}
		return r;
	}

	private static JSONObject error(int code, String msg) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", msg));
	}
}
