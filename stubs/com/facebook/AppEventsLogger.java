/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not reachable here): App Events. It
 * keeps what it is told in `logged` (one line per call, e.g. "fb_mobile_level_achieved {fb_level=5}"),
 * where a run can read it; Session.registerAccount clears it.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.TreeMap;

public class AppEventsLogger {

	public static final List<String> logged = new ArrayList<String>();

	public static AppEventsLogger newLogger(Context context, String applicationId) {
		return new AppEventsLogger();
	}

	/**
	 * Only records the call, while the SDK's activateApp reports an app activation to Facebook.
	 */
	public static void activateApp(Context context, String applicationId) {
		logged.add("activateApp " + applicationId);
	}

	public static void deactivateApp(Context context, String applicationId) {
		logged.add("deactivateApp " + applicationId);
	}

	public void logEvent(String eventName) {
		logEvent(eventName, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		for (String key : parameters == null ? new Bundle().keySet() : parameters.keySet()) {
			map.put(key, parameters.get(key));
		}
		logged.add(eventName + " " + map);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
		logEvent("logPurchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode(), parameters);
	}
}
