/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, see README): skeleton.
 */
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request();
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request();
	}

	public static Request newMyInvitableFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request();
	}

	public static Request newUploadScore(Session session, String score, Callback callback) {
		return new Request();
	}

	public void executeAsync() {
	}
}
