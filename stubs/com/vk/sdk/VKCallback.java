/*
 * Stand-in for the VK Android SDK 1.6's result callback (see VKSdk).
 */
package com.vk.sdk;

public interface VKCallback<T> {
	void onResult(T result);

	/**
	 * Takes a String, where the SDK passes a VKError.
	 */
	void onError(String error);
}
