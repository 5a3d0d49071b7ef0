/*
 * Connects the game to VK through its SDK as one SocialNetworkBase subclass. Waking a cached
 * session or signing in through the SDK ends in loginCallback, which loads the current user with
 * users.get, stores it as me with its uid, marks the network connected, notifies the helper and
 * then loads friends with friends.get. Both answers go through VkUsers, which turns either answer
 * shape into SocialProfile objects. A failed sign-in or user load returns the network to idle and
 * reports a connection change. The extra command vkIsGroupMember answers through
 * helper.onVkIsMember.
 */
package galvelor.social;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.httpClient.VKHttpClient;
import com.vk.sdk.api.httpClient.VKJsonOperation;
import com.vk.sdk.api.httpClient.VKModelOperation;
import com.vk.sdk.api.model.VKApiModel;

import java.util.ArrayList;
import java.util.List;

import org.haxe.extension.Extension;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnVkcomImpl extends SocialNetworkBase {

	public final static String	SNID_VK			= "vk";

	/**
	 * Profile links are this prefix followed by the uid.
	 */
	private static final String VK_URL = "https://vk.com/id";
	/**
	 * Asked for in both users.get and friends.get, and read back by convertUser as sex and
	 * photo_100.
	 */
	private static final String USER_FIELDS = "sex,photo_100";

	private final Activity mainActivity;
	/**
	 * Shared by wakeUpSession and onActivityResult, so the cached and the interactive sign-in both
	 * end in loadMeConnect or in the idle state.
	 */
	private VKCallback<VKAccessToken> loginCallback;
	private String userId;

	/**
	 * The users of a users.get or friends.get answer, as profiles.
	 */
	public static class VkUsers extends VKApiModel {
		/**
		 * Filled by parse in answer order; for users.get its first entry is the signed-in player.
		 */
		public final List<SocialProfile> users = new ArrayList<SocialProfile>();

		@Override
		public VKApiModel parse(JSONObject response) throws JSONException {
			// users.get answers a list, friends.get an object with the list in items.
			Object r = response.get("response");
			// For example {"response":[{"id":1}]} from users.get yields the array itself, while
			// {"response":{"count":1,"items":[{"id":1}]}} from friends.get yields items; any other
			// shape throws a JSONException or ClassCastException.
			JSONArray items = r instanceof JSONArray ? (JSONArray) r : ((JSONObject) r).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				users.add(convertUser(items.getJSONObject(i)));
			}
			return this;
		}
	}

	public SnVkcomImpl(Helper helper) {
		super(SNID_VK, helper);

		mainActivity = Extension.mainActivity;

		loginCallback = new VKCallback<VKAccessToken>() {
			@Override
			public void onResult(VKAccessToken token) {
				helper.info("onLogin. snCode: " + snCode + ", userId: " + token.userId);
				loadMeConnect();
			}

			@Override
			public void onError(String error) {
				helper.info("<loginCallback>: ERROR: " + error);
				setIdleState();
				helper.onConnectionChange(snCode);
			}
		};
	}

	@Override
	protected void internalLogin() {
		helper.info("<internalLogin>");
		try {
			// Requests the friends and groups scopes; the outcome comes back through
			// onActivityResult into loginCallback.
			VKSdk.login(mainActivity, "friends", "groups");
		} catch (Throwable e) {
			helper.info("<internalLogin>: ERROR:" + e.toString());
		}
	}

	@Override
	protected void internalLoginFromCache() {
		helper.info("<internalLoginFromCache>");
		try {
			VKSdk.wakeUpSession(mainActivity, loginCallback);
		} catch (Throwable e) {
			helper.info("<internalLoginFromCache>: ERROR:" + e.toString());
		}
	}

	@Override
	protected void internalLogout() {
		try {
			VKSdk.logout();
			userId = null;
			helper.onConnectionChange(snCode);
		} catch (Throwable e) {
			helper.info("<internalLogout>: ERROR:" + e.toString());
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		helper.info("<onActivityResult>: requestCode" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
		try {
			VKSdk.onActivityResult(requestCode, resultCode, data, loginCallback);
		} catch (Throwable e) {
			helper.info("<onActivityResult>: ERROR:" + e.toString());
		}
		// Reports the result as handled whatever requestCode it carries, after the SDK has seen
		// it.
		return true;
	}

	private void loadMeConnect() {
		helper.info("<loadMeConnect>");
		try {
			VKModelOperation op = new VKModelOperation(new VKHttpClient.VKHTTPRequest("users.get", "fields", USER_FIELDS), VkUsers.class);
			VKHttpClient.enqueueOperation(op, new VKJsonOperation.Listener() {
				@Override
				public void onComplete(VKJsonOperation operation, boolean success) {
					// parsedModel is read before success is checked, so the null test below covers
					// an answer that did not parse.
					VkUsers model = (VkUsers) ((VKModelOperation) operation).parsedModel;
					// An empty users list counts as a failed load, like an error, since there is
					// no profile to store.
					if (success && model != null && !model.users.isEmpty()) {
						SocialProfile profile = model.users.get(0);
						userId = profile.uid;
						setMe(profile);
						setState(Helper.STATE_CONNECTED);

						helper.onConnectionChange(snCode);
						helper.onMeChange(snCode);

						// Friends are requested only after the current user has loaded.
						loadFriends();
					} else {
						helper.error("<loadMeConnect> ERROR: " + operation.getResponseJson());

						setIdleState();
						helper.onConnectionChange(snCode);
					}
				}
			});
		} catch (Throwable e) {
			helper.info("<loadMeConnect>: ERROR:" + e.toString());
		}
	}

	@Override
	public void loadFriends() {
		helper.info("<loadFriends>");
		try {
			VKModelOperation op = new VKModelOperation(new VKHttpClient.VKHTTPRequest("friends.get", "fields", USER_FIELDS), VkUsers.class);
			VKHttpClient.enqueueOperation(op, new VKJsonOperation.Listener() {
				@Override
				public void onComplete(VKJsonOperation operation, boolean success) {
					VkUsers model = (VkUsers) ((VKModelOperation) operation).parsedModel;
					// An empty friends list is accepted and replaces the stored one.
					if (success && model != null) {
						setFriends(model.users);
						helper.onFriendsChange(snCode);
					} else {
						helper.info("<loadFriends>: ERROR:" + operation.getResponseJson());
					}
				}
			});
		} catch (Throwable e) {
			helper.info("<loadFriends>: ERROR:" + e.toString());
		}
	}

	/**
	 * Answers onVkIsMember with {"groupId", "isMember"}, or {"groupId", "error"} when VK refuses.
	 */
	private void isGroupMember(final String groupId) {
		helper.info("<vkIsGroupMember>: groupId=" + groupId);
		VKHttpClient.enqueueOperation(new VKJsonOperation(new VKHttpClient.VKHTTPRequest("groups.isMember", "group_id", groupId)),
				new VKJsonOperation.Listener() {
			@Override
			public void onComplete(VKJsonOperation operation, boolean success) {
				try {
					JSONObject res = new JSONObject().put("groupId", groupId);
					JSONObject answer = operation.getResponseJson();
					if (success) {
						// VK answers 1 for a member, so {"response":1} gives
						// {"groupId":"42","isMember":true} and any other number gives false.
						res.put("isMember", answer.getInt("response") == 1);
					} else {
						// Without a JSON answer the error becomes the text "no answer" rather than
						// null.
						res.put("error", answer != null ? answer.opt("error") : "no answer");
					}
					helper.onVkIsMember(snCode, res.toString());
				} catch (Throwable e) {
					helper.info("<vkIsGroupMember>: ERROR:" + e.toString());
				}
			}
		});
	}

	@Override
	public void doCmd(String cmd, String argumentsJson) {
		helper.info("<vkDoCmd>: cmd:" + cmd + " argumentsJson: " + argumentsJson);

		try {
			if ("vkIsGroupMember".equals(cmd)) {
				// argumentsJson must look like {"groupId":"42"}; a missing key or bad JSON throws,
				// which the catch below only logs, so the game gets no onVkIsMember answer.
				isGroupMember(new JSONObject(argumentsJson).getString("groupId"));
			} else {
				super.doCmd(cmd, argumentsJson);
			}
		} catch (Throwable e) {
			helper.info("<doCmd>: ERROR:" + e.toString());
		}
	}

	@Override
	public String getValue(String valueName) {
		String result = null;
		if ("userId".equals(valueName)) {
			result = userId;
		} else if ("accessToken".equals(valueName) && VKAccessToken.currentToken() != null) {
			result = VKAccessToken.currentToken().accessToken;
		}
		return result;
	}

	private static SocialProfile convertUser(JSONObject user) {
		SocialProfile res = new SocialProfile();

		res.uid = user.optString("id");
		res.fname = user.optString("first_name");
		res.sname = user.optString("last_name");
		res.imgs = user.optString("photo_100");

		// VK gives sex as 1 (female) or 2 (male); anything else maps to null, as for Facebook.
		int sex = user.optInt("sex");
		res.sex = sex == 2 ? "m" : sex == 1 ? "f" : null;

		// Every VK profile, the player's and each friend's alike, is marked as having the app.
		res.ha = "t";
		// For uid "42" the link is VK_URL followed by 42; an answer without id gives the bare
		// prefix.
		res.link = VK_URL + res.uid;

		return res;
	}
}
