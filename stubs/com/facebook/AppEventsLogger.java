/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, see README): skeleton.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

	public static AppEventsLogger newLogger(Context context, String applicationId) {
		return new AppEventsLogger();
	}

	public static void activateApp(Context context, String applicationId) {
	}

	public static void deactivateApp(Context context, String applicationId) {
	}

	public void logEvent(String eventName) {
	}

	public void logEvent(String eventName, Bundle parameters) {
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
	}
}
