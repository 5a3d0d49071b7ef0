/*
 * Stand-in for the ok.ru (Odnoklassniki) Android SDK (sign-in service, see README): the listener
 * that receives sign-in, token-check and API answers.
 */
package ru.ok.android.sdk;

import org.json.JSONObject;

public interface OkListener {
	void onSuccess(JSONObject json);

	void onError(String error);
}
