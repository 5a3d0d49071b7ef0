/*
 * Stand-in for the VK Android SDK (sign-in and billing service, see README): skeleton.
 */
package com.vk.sdk.payments;

public interface VKPaymentsCallback {
	void onUserState(boolean userIsVk);
}
