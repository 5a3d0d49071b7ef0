/*
 * Stand-in for Google Cloud Messaging (push service, not reachable here): register gives a
 * registration id derived from the sender ids and the app's package; a push is a broadcast of
 * com.google.android.c2dm.intent.RECEIVE with the payload as extras, and its type is the
 * "message_type" extra (absent for an ordinary message).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Never blocks or throws, unlike the SDK's, which contacts the server.
	 */
	public String register(String... senderIds) throws IOException {
		return "gcm:" + context.getPackageName() + ":" + TextUtils.join(",", senderIds);
	}

	public String getMessageType(Intent intent) {
		if (!ACTION_RECEIVE.equals(intent.getAction()))
			return null;
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
