/*
 * Stand-in for Google Analytics v4's Tracker (Google Play services, not served, see README): adds
 * its tracking id (&tid) and the fields set on it (screen name as &cd, set(key, value)) to each hit
 * and keeps the hits it sent, in order, in hits.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
	private final Map<String, String> fields = new ConcurrentHashMap<String, String>();
	public final List<Map<String, String>> hits = new CopyOnWriteArrayList<Map<String, String>>();
	public boolean advertisingIdCollection, autoActivityTracking, exceptionReporting;

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	/**
	 * Only recorded: hits here never carry the advertising id the SDK adds.
	 */
	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
	}

	public void enableExceptionReporting(boolean enabled) {
		exceptionReporting = enabled;
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	/** A null value clears the field. */
	public void set(String key, String value) {
		if (value == null)
			fields.remove(key);
		else
			fields.put(key, value);
	}

	/** The hit's own parameters win over the tracker's fields. */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		hits.add(hit);
	}
}
