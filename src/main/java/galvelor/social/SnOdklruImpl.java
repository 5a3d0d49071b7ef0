/*
 * Connects the game to Odnoklassniki through its SDK as one SocialNetworkBase subclass. A
 * cached-token sign-in and a sign-in through the SDK's screen both end in authListener. On success
 * it requests the current user, stores it as me with its uid, marks the network connected,
 * notifies the helper and then loads friends. Any sign-in or user-load error returns the network
 * to idle and reports a connection change. Most SDK calls sit in try blocks that catch Throwable
 * and only log, so errors never reach the game as exceptions.
 */
package galvelor.social;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.haxe.extension.Extension;
import org.json.JSONArray;
import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;

public class SnOdklruImpl extends SocialNetworkBase {

	public final static String	SNID_OK			= "ok";

	/**
	 * One field list serves both users.getCurrentUser and friends.get, and convertUser reads
	 * exactly these keys; a key dropped here comes back empty from optString.
	 */
	private static final Map<String, String> FIELDS = Collections.singletonMap("fields",
			"uid,first_name,last_name,pic128x128,gender,url_profile,app_installed");

	private final Activity mainActivity;
	private final Odnoklassniki odnoklassniki;
	private final OkListener authListener;
	/**
	 * Set once the current user loads and cleared on logout; getValue("userId") returns it, null
	 * before sign-in.
	 */
	private String userId;

	public SnOdklruImpl(Helper helper) {

		super(SNID_OK, helper);

		mainActivity = Extension.mainActivity;
		// The game gives the application id through SocialAndroid.putParam before the first ok call.
		odnoklassniki = new Odnoklassniki(mainActivity, helper.getParam("okAppId", ""));

		// Shared by checkValidTokens and onAuthActivityResult, so the silent and the interactive
		// sign-in finish through the same user load or error path.
		authListener = new OkListener() {
			@Override
			public void onSuccess(JSONObject json) {
				helper.info("onLogin. snCode: " + snCode);
				loadMeConnect();
			}

			@Override
			public void onError(String error) {
				helper.info("<authListener>: ERROR:" + error);
				setIdleState();
				helper.onConnectionChange(snCode);
			}
		};
	}

	@Override
	protected void internalLoginFromCache() {
		try {
			// Signs in without the sign-in screen when the SDK still keeps a valid token.
			setState(Helper.STATE_CONNECTING);
			odnoklassniki.checkValidTokens(authListener);
		} catch (Throwable e) {
			helper.info("<internalLoginFromCache>: ERROR:" + e.toString());
		}
	}

	@Override
	protected void internalLogin() {
		helper.info("<internalLogin>");
		try {
			odnoklassniki.requestAuthorization(mainActivity);
		} catch (Throwable e) {
			helper.info("<internalLogin>: ERROR:" + e.toString());
		}
	}

	@Override
	protected void internalLogout() {
		try {
			odnoklassniki.clearTokens();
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
			odnoklassniki.onAuthActivityResult(requestCode, resultCode, data, authListener);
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
			odnoklassniki.request("users.getCurrentUser", FIELDS, new OkListener() {
				@Override
				public void onSuccess(JSONObject user) {
					try {
						SocialProfile profile = convertUser(user);
						// The signed-in player is running the app, so has-app is "t" whatever
						// app_installed said.
						profile.ha = "t";
						userId = profile.uid;
						setMe(profile);
						setState(Helper.STATE_CONNECTED);

						helper.onConnectionChange(snCode);
						helper.onMeChange(snCode);

						// Friends are requested only after the current user has loaded, so a
						// failed user load never starts a friends request.
						loadFriends();
					} catch (Throwable e) {
						helper.info("<loadMeConnect>: ERROR:" + e.toString());
					}
				}

				@Override
				public void onError(String error) {
					helper.error("<loadMeConnect> ERROR: " + error);

					// Back to idle, and the connection change lets the game learn that the sign-in
					// did not complete.
					setIdleState();
					helper.onConnectionChange(snCode);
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
			odnoklassniki.request("friends.get", FIELDS, new OkListener() {
				@Override
				public void onSuccess(JSONObject json) {
					try {
						// The answer must hold a friends array of user objects; a missing key
						// throws JSONException, which is caught and logged, and the stored friends
						// stay as they were.
						JSONArray users = json.getJSONArray("friends");
						List<SocialProfile> friends = new ArrayList<SocialProfile>();
						for (int i = 0; i < users.length(); i++) {
							friends.add(convertUser(users.getJSONObject(i)));
						}
						setFriends(friends);
						helper.onFriendsChange(snCode);
					} catch (Throwable e) {
						helper.info("<convertFriends>: ERROR:" + e.toString());
					}
				}

				@Override
				public void onError(String error) {
					helper.info("<loadFriends>: ERROR:" + error);
				}
			});
		} catch (Throwable e) {
			helper.info("<loadFriends>: ERROR:" + e.toString());
		}
	}

	private SocialProfile convertUser(JSONObject json) {
		SocialProfile res = new SocialProfile();

		res.uid = json.optString("uid");
		res.fname = json.optString("first_name");
		res.sname = json.optString("last_name");
		res.imgs = json.optString("pic128x128");

		String sex = json.optString("gender");
		// optString gives "" for a missing gender, so "male" maps to "m", "female" to "f", and
		// anything else, absent included, to null.
		res.sex = sex.equals("male") ? "m" : sex.equals("female") ? "f" : null;

		// A true app_installed maps to "t"; false or missing maps to "f".
		res.ha = json.optBoolean("app_installed") ? "t" : "f";
		res.link = json.optString("url_profile");

		return res;
	}

	private void getInstallSource() {
		helper.info("<okGetInstallSource>");
		try {
			odnoklassniki.request("sdk.getInstallSource", Collections.<String, String>emptyMap(), new OkListener() {
				@Override
				public void onSuccess(JSONObject json) {
					// optInt gives 0 when the answer has no result key, so the game then receives
					// 0.
					helper.onOkGetInstallSource(snCode, json.optInt("result"));
				}

				@Override
				public void onError(String error) {
					helper.info("<okGetInstallSource>: ERROR:" + error);
				}
			});
		} catch (Throwable e) {
			helper.info("<okGetInstallSource>: ERROR:" + e.toString());
		}
	}

	@Override
	public String getValue(String valueName) {
		String result = null;
		// Only userId and accessToken are known here; any other name returns null.
		if ("userId".equals(valueName)) {
			result = userId;
		} else if ("accessToken".equals(valueName)) {
			result = odnoklassniki.getAccessToken();
		}
		return result;
	}

	@Override
	public void doCmd(String cmd, final String argumentsJson) {
		helper.info("<okDoCmd>: cmd:" + cmd + " argumentsJson: " + argumentsJson);

		try {
			// Only okGetInstallSource is handled here; every other command goes to
			// SocialNetworkBase.
			if ("okGetInstallSource".equals(cmd)) {
				getInstallSource();
			} else {
				super.doCmd(cmd, argumentsJson);
			}
		} catch (Throwable e) {
			helper.info("<doCmd>: ERROR:" + e.toString());
		}
	}
}
