/*
 * Stand-in for the VK Android SDK 1.6's in-app billing bridge (VK payments, not reachable here): a
 * purchase token is unpaid unless a run marks it paid with markPaid; consuming it to VK uses it up,
 * and an unpaid or already consumed token is refused.
 */
package com.vk.sdk.payments;

import java.util.HashSet;
import java.util.Set;

public class VKIInAppBillingService {
	private static final Set<String> paid = new HashSet<String>();

	public static void markPaid(String purchaseToken) {
		paid.add(purchaseToken);
	}

	public static void consumePurchaseToVk(int apiVersion, String purchaseToken) {
		if (!paid.remove(purchaseToken)) {
			throw new IllegalArgumentException("purchase token not paid: " + purchaseToken);
		}
	}
}
