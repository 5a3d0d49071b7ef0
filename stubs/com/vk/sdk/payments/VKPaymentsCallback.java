/*
 * Stand-in for the VK Android SDK 1.6's payments callback (see VKSdk.requestUserState).
 */
package com.vk.sdk.payments;

public interface VKPaymentsCallback {
	void onUserState(boolean userIsVk);
}
