/*
 * Stand-in for the VK Android SDK (sign-in and billing service, see README): skeleton.
 */
package com.vk.sdk;

import android.content.Context;

import com.vk.sdk.payments.VKPaymentsCallback;

public class VKSdk {
	public static boolean DEBUG = false;
	public static boolean DEBUG_API_ERRORS = false;

	public static VKSdk initialize(Context context) {
		return new VKSdk();
	}

	public VKSdk withPayments() {
		return this;
	}

	public static void requestUserState(Context context, VKPaymentsCallback callback) {
	}
}
