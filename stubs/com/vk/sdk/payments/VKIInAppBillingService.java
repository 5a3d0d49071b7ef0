/*
 * Stand-in for the VK Android SDK (sign-in and billing service, see README): skeleton.
 */
package com.vk.sdk.payments;

public class VKIInAppBillingService {
	public static void consumePurchaseToVk(int apiVersion, String purchaseToken) {
	}
}
