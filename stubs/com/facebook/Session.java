/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not reachable here): Session. A run
 * registers the account and its friends with registerAccount; opening a session starts the sign-in
 * screen for a result, and onActivityResult opens it (RESULT_OK with an account) or fails it.
 * The account's email is shown only to a session opened with the "email" permission.
 * Status callbacks are posted to the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.widget.WebDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session {

	/** Request code of the sign-in screen. */
	public static final int REQUEST_CODE = 0xface;

	static JSONObject me;
	static JSONArray appFriends;
	static JSONArray invitableFriends;
	private static Session active;

	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;
	private String accessToken;
	private List<String> permissions;

	/** Registers the account signing in (null: none) and its friends; resets the stand-in. */
	public static void registerAccount(JSONObject me, JSONArray appFriends, JSONArray invitableFriends) {
		Session.me = me;
		Session.appFriends = appFriends;
		Session.invitableFriends = invitableFriends;
		active = null;
		AppEventsLogger.logged.clear();
		WebDialog.shown = null;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		final Activity activity;
		List<String> permissions;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static Session getActiveSession() {
		return active;
	}

	/**
	 * allowLoginUI is ignored: the sign-in screen always starts, whereas the SDK shows no login UI
	 * when it is false.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		active = new Session();
		active.openForRead(new OpenRequest(activity).setPermissions(permissions).setCallback(callback));
		return active;
	}

	public void openForRead(OpenRequest openRequest) {
		callback = openRequest.callback;
		permissions = openRequest.permissions;
		Intent intent = new Intent().setClassName(openRequest.activity, "com.facebook.LoginActivity")
				.putExtra("permissions", String.valueOf(openRequest.permissions));
		openRequest.activity.startActivityForResult(intent, REQUEST_CODE);
		setState(SessionState.OPENING, null);
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || state != SessionState.OPENING) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && me != null) {
			accessToken = Settings.applicationId + "|" + me.optString("id");
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, resultCode == Activity.RESULT_OK
					? new FacebookException("No account registered")
					: new FacebookOperationCanceledException("Sign-in cancelled"));
		}
		return true;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void close() {
		accessToken = null;
		setState(SessionState.CLOSED, null);
	}

	/** The registered account as this session may read it. */
	JSONObject me() {
		if (me == null || permissions.contains("email"))
			return me;
		try {
			JSONObject json = new JSONObject(me.toString());
			json.remove("email");
			return json;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	private void setState(final SessionState newState, final Exception exception) {
		state = newState;
		final StatusCallback cb = callback;
		if (cb != null) {
			new Handler(Looper.getMainLooper()).post(() -> cb.call(this, newState, exception));
		}
	}

	@Override
	public String toString() {
		return "Session{" + state + "}";
	}
}
