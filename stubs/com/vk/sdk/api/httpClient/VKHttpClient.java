/*
 * Stand-in for the VK Android SDK (sign-in and billing service, see README): skeleton.
 */
package com.vk.sdk.api.httpClient;

public class VKHttpClient {
	public static class VKHTTPRequest {
	}
}
