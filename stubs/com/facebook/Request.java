/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not reachable here): Graph requests,
 * answered from the account registered with Session.registerAccount when their session is the
 * open active one, else with an error. executeAsync posts the answer to the main looper.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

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

	private final Session session;
	private final String graphPath;
	private final Object callback;

	private Request(Session session, String graphPath, Object callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, "me", callback);
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request(session, "me/friends", callback);
	}

	public static Request newMyInvitableFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request(session, "me/invitable_friends", callback);
	}

	public static Request newUploadScore(Session session, String score, Callback callback) {
		return new Request(session, "me/scores?score=" + score, callback);
	}

	public void executeAsync() {
		// Unlike the SDK, which sends the request to the Graph API off the main thread and returns
		// a RequestAsyncTask, this stub returns nothing and only posts a locally built answer to
		// the main looper.
		new Handler(Looper.getMainLooper()).post(this::complete);
	}

	private void complete() {
		// This stub fails any session that is not the active one, which the SDK does not require,
		// and its error is a FacebookException rather than the SDK's FacebookRequestError.
		FacebookException error = session != null && session == Session.getActiveSession() && session.isOpened()
				? null : new FacebookException("No open session");
		if (callback instanceof GraphUserCallback) {
			JSONObject me = error == null ? session.me() : null;
			((GraphUserCallback) callback).onCompleted(me == null ? null : user(me), new Response(me, error));
		} else if (callback instanceof GraphUserListCallback) {
			JSONArray source = graphPath.equals("me/friends") ? Session.appFriends : Session.invitableFriends;
			List<GraphUser> users = null;
			if (error == null) {
				users = new ArrayList<GraphUser>();
				for (int i = 0; source != null && i < source.length(); i++) {
					users.add(user(source.optJSONObject(i)));
				}
			}
			((GraphUserListCallback) callback).onCompleted(users, new Response(users, error));
		} else if (callback != null) {
			((Callback) callback).onCompleted(new Response(graphPath, error));
		}
	}

	private static GraphUser user(final JSONObject json) {
		return new GraphUser() {
			public String getId() {
				return json.optString("id");
			}

			public JSONObject getInnerJSONObject() {
				return json;
			}

			public String toString() {
				return json.toString();
			}
		};
	}

	@Override
	public String toString() {
		return "{Request: " + graphPath + "}";
	}
}
