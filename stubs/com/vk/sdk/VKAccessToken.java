/*
 * Stand-in for the VK Android SDK 1.6's access token (see VKSdk): the signed-in session.
 */
package com.vk.sdk;

public class VKAccessToken {
	static VKAccessToken current;

	public final String accessToken;
	public final String userId;

	VKAccessToken(String accessToken, String userId) {
		this.accessToken = accessToken;
		this.userId = userId;
	}

	/** The signed-in session, or null. */
	public static VKAccessToken currentToken() {
		return current;
	}
}
