/*
 * Stand-in for the VK Android SDK 1.6 (VK sign-in and payments service, not reachable here; the served
 * 1.6.5 also declares DEBUG final, which SocialAndroid.setDebug assigns). The service's account is
 * kept in memory: a run registers it with registerAccount (user, friends, group ids, and whether the
 * user is a VK user for payments). Sign-in opens the sign-in screen with startActivityForResult; the
 * result signs in the registered account and keeps the session in the app's preferences.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.payments.VKPaymentsCallback;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VKSdk {
	public static boolean DEBUG = false;
	public static boolean DEBUG_API_ERRORS = false;

	public static final String ACTION_SIGN_IN = "com.vk.sdk.action.SIGN_IN";
	public static final int REQUEST_CODE = 0x0056;
	private static final String PREFS = "vk_sdk", KEY_TOKEN = "access_token";

	private static JSONObject account = new JSONObject();
	private static final Set<String> sessions = new HashSet<String>();
	private static Context context;

	/**
	 * Registers the service's account, replacing all earlier data and sessions, e.g.
	 * {"user":{"id":7,"first_name":"Ann","last_name":"Lee","sex":1,"photo_100":"..."},
	 * "friends":[...users],"groups":[5],"vkUser":true}.
	 */
	public static void registerAccount(String json) throws JSONException {
		account = new JSONObject(json);
		sessions.clear();
		VKAccessToken.current = null;
	}

	/** The registered account when accessToken is a live session of it, else null. */
	public static JSONObject accountFor(String accessToken) {
		return sessions.contains(accessToken) ? account : null;
	}

	/** A new app process: nothing signed in until wakeUpSession or a sign-in. */
	public static VKSdk initialize(Context ctx) {
		context = ctx.getApplicationContext();
		VKAccessToken.current = null;
		return new VKSdk();
	}

	public VKSdk withPayments() {
		return this;
	}

	public static void requestUserState(Context ctx, final VKPaymentsCallback callback) {
		final boolean vkUser = account.optBoolean("vkUser");
		post(new Runnable() {
			public void run() {
				callback.onUserState(vkUser);
			}
		});
	}

	public static void login(Activity activity, String... scope) {
		activity.startActivityForResult(new Intent(ACTION_SIGN_IN).putExtra("scope", scope), REQUEST_CODE);
	}

	/** The sign-in screen's result; false when requestCode is not the SDK's. */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
			final VKCallback<VKAccessToken> callback) {
		if (requestCode != REQUEST_CODE) return false;
		JSONObject user = account.optJSONObject("user");
		if (resultCode == Activity.RESULT_OK && user != null) {
			String token = UUID.randomUUID().toString();
			sessions.add(token);
			prefs().edit().putString(KEY_TOKEN, token).apply();
			answer(callback, open(token), "no account");
		} else {
			answer(callback, null, "sign-in cancelled");
		}
		return true;
	}

	/** Resumes the session kept in the app's preferences, if the service still knows it. */
	public static void wakeUpSession(Context ctx, VKCallback<VKAccessToken> callback) {
		// The SDK's wakeUpSession reports a LoginState; here the callback gets the token or an
		// error.
		String token = prefs().getString(KEY_TOKEN, null);
		answer(callback, sessions.contains(token) ? open(token) : null, "no session");
	}

	public static void logout() {
		if (VKAccessToken.current != null) sessions.remove(VKAccessToken.current.accessToken);
		VKAccessToken.current = null;
		prefs().edit().remove(KEY_TOKEN).apply();
	}

	private static VKAccessToken open(String token) {
		JSONObject user = account.optJSONObject("user");
		return VKAccessToken.current = new VKAccessToken(token, user.optString("id"));
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void answer(final VKCallback<VKAccessToken> callback, final VKAccessToken token,
			final String error) {
		post(new Runnable() {
			public void run() {
				if (token != null) callback.onResult(token);
				else callback.onError(error);
			}
		});
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
