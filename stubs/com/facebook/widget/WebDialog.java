/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not reachable here): the request and
 * feed web dialogs. show() completes on the main looper: a request dialog with a "request" id and
 * one "to[i]" key per id of its "to" param, a feed dialog with a "post_id"; with no open session it
 * fails. A run may cancel() the dialog in `shown` first: it then completes with
 * FacebookOperationCanceledException.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog {

	/** The dialog shown last; Session.registerAccount sets it to null. */
	public static WebDialog shown;
	private static int sent;

	private final Session session;
	private final Bundle params;
	private final boolean feed;
	private final OnCompleteListener listener;
	private boolean cancelled;

	private WebDialog(Session session, Bundle params, boolean feed, OnCompleteListener listener) {
		this.session = session;
		this.params = params;
		this.feed = feed;
		this.listener = listener;
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/** What the two builders share: the session, the dialog's params and the listener. */
	public static class BuilderBase<T extends BuilderBase<T>> {
		private final Session session;
		private final Bundle params;
		private final boolean feed;
		private OnCompleteListener listener;

		BuilderBase(Session session, Bundle params, boolean feed) {
			this.session = session;
			this.params = params;
			this.feed = feed;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(session, params, feed, listener);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, parameters, false);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, parameters, true);
		}
	}

	/**
	 * Shows no web view and waits for no user: unlike the SDK's dialog, it completes by itself on
	 * the main looper.
	 */
	public void show() {
		shown = this;
		new Handler(Looper.getMainLooper()).post(this::complete);
	}

	/** The user closes the dialog before it completes. */
	public void cancel() {
		cancelled = true;
	}

	private void complete() {
		if (cancelled) {
			listener.onComplete(null, new FacebookOperationCanceledException("Dialog cancelled"));
		} else if (session == null || session != Session.getActiveSession() || !session.isOpened()) {
			listener.onComplete(null, new FacebookException("No open session"));
		} else {
			Bundle values = new Bundle();
			String id = Integer.toHexString(session.getAccessToken().hashCode()) + "_" + (++sent);
			if (feed) {
				values.putString("post_id", id);
			} else {
				values.putString("request", id);
				String[] to = TextUtils.split(params.getString("to", ""), ",");
				for (int i = 0; i < to.length; i++) {
					values.putString("to[" + i + "]", to[i].trim());
				}
			}
			listener.onComplete(values, null);
		}
	}
}
