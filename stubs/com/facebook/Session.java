/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, see README): skeleton.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			return this;
		}
	}

	public static Session getActiveSession() {
		return null;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		return null;
	}

	public void openForRead(OpenRequest openRequest) {
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return false;
	}

	public boolean isClosed() {
		return true;
	}

	public void close() {
	}

	public String getAccessToken() {
		return null;
	}
}
