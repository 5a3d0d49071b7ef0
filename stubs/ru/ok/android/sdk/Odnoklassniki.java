/*
 * Stand-in for the ok.ru (Odnoklassniki) Android SDK (sign-in service, see README): the sign-in
 * screen, the access token it keeps and the API methods SnOdklruImpl calls, answered from the one
 * account a run registers with Odnoklassniki.registerAccount.
 */
package ru.ok.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Odnoklassniki {

	public static final int AUTH_REQUEST_CODE = 22890;
	public static final String ACTION_AUTH = "ru.ok.android.sdk.AUTH";

	private static String accountAppId;
	private static int accountInstallSource;
	private static JSONObject account;
	private static List<JSONObject> accountFriends;
	// tokens the service has issued and not revoked
	private static final Set<String> issued = new HashSet<String>();

	/**
	 * Registers the run's account: its user (uid, first_name, last_name, pic128x128, gender,
	 * url_profile), the install source the service has for it in the app appId, and its friends
	 * (same fields and app_installed). Drops the earlier account and its tokens.
	 */
	public static void registerAccount(String appId, int installSource, JSONObject user, JSONObject... friends) {
		accountAppId = appId;
		accountInstallSource = installSource;
		account = user;
		accountFriends = Arrays.asList(friends);
		issued.clear();
	}

	private final Context context;
	private final String appId;

	public Odnoklassniki(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	/** Opens the service's sign-in screen; its result goes to onAuthActivityResult. */
	public void requestAuthorization(Activity activity) {
		activity.startActivityForResult(new Intent(ACTION_AUTH).putExtra("client_id", appId), AUTH_REQUEST_CODE);
	}

	/** Returns false for a result that is not the sign-in screen's. */
	public boolean onAuthActivityResult(int requestCode, int resultCode, Intent data, OkListener listener) {
		if (requestCode != AUTH_REQUEST_CODE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && account != null) {
			String token = UUID.randomUUID().toString();
			issued.add(token);
			prefs().edit().putString("access_token", token).commit();
			listener.onSuccess(tokenJson(token));
		} else {
			listener.onError(resultCode == Activity.RESULT_CANCELED ? "canceled" : "no account");
		}
		return true;
	}

	/** Answers onSuccess when the kept token is still valid, else onError. */
	public void checkValidTokens(final OkListener listener) {
		post(new Runnable() {
			public void run() {
				String token = getAccessToken();
				if (isValid(token)) {
					listener.onSuccess(tokenJson(token));
				} else {
					listener.onError("no valid token");
				}
			}
		});
	}

	public String getAccessToken() {
		return prefs().getString("access_token", null);
	}

	/** Revokes and forgets the kept token. */
	public void clearTokens() {
		issued.remove(getAccessToken());
		prefs().edit().remove("access_token").commit();
	}

	/**
	 * API methods: users.getCurrentUser and friends.get (param "fields": the fields wanted),
	 * sdk.getInstallSource (the user's install source of this app, 0 when the service has none).
	 */
	public void request(final String method, final Map<String, String> params, final OkListener listener) {
		post(new Runnable() {
			public void run() {
				try {
					if (!isValid(getAccessToken())) {
						listener.onError("PARAM_SESSION_EXPIRED");
						return;
					}
					String fields = params.get("fields");
					JSONObject res = new JSONObject();
					if ("users.getCurrentUser".equals(method)) {
						res = pick(account, fields);
					} else if ("friends.get".equals(method)) {
						JSONArray friends = new JSONArray();
						for (JSONObject friend : accountFriends) {
							friends.put(pick(friend, fields));
						}
						res.put("friends", friends);
					} else if ("sdk.getInstallSource".equals(method)) {
						res.put("result", appId.equals(accountAppId) ? accountInstallSource : 0);
					} else {
						listener.onError("unknown method: " + method);
						return;
					}
					listener.onSuccess(res);
				} catch (JSONException e) {
					listener.onError(e.toString());
				}
			}
		});
	}

	private static boolean isValid(String token) {
		return token != null && issued.contains(token);
	}

	private static JSONObject pick(JSONObject user, String fields) throws JSONException {
		JSONObject res = new JSONObject();
		for (String field : fields.split(",")) {
			res.putOpt(field, user.opt(field));
		}
		return res;
	}

	private static JSONObject tokenJson(String token) {
		JSONObject res = new JSONObject();
		try {
			res.put("access_token", token);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return res;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("ru.ok.android.sdk", Context.MODE_PRIVATE);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
