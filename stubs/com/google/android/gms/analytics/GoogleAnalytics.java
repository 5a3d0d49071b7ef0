/*
 * Stand-in for Google Analytics v4 of Google Play services (not served, see README): one instance
 * per app, holding the trackers it made. Hits are kept on their tracker when sent (no dispatch
 * queue, nothing leaves the device); a run reads them from getInstance(context).trackers.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Context app;
	public final List<Tracker> trackers = new CopyOnWriteArrayList<Tracker>();
	public int localDispatchPeriod = 1800;

	private GoogleAnalytics(Context app) {
		this.app = app;
	}

	/** One instance per application: a new application (e.g. the next test) gets a new one. */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app)
			instance = new GoogleAnalytics(app);
		return instance;
	}

	/** Trackers with automatic activity tracking send a screen view named after the activity. */
	public void reportActivityStart(Activity activity) {
		for (Tracker tracker : trackers) {
			if (tracker.autoActivityTracking) {
				Map<String, String> hit = new HitBuilders.ScreenViewBuilder().build();
				hit.put("&cd", activity.getClass().getName());
				tracker.send(hit);
			}
		}
	}

	/** Hits are kept as soon as they are sent, so there is no queue to dispatch here. */
	public void reportActivityStop(Activity activity) {
	}

	/**
	 * Only stored; the SDK dispatches queued hits at this period, and this stub never dispatches.
	 */
	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
		localDispatchPeriod = dispatchPeriodInSeconds;
	}

	public Tracker newTracker(String trackingId) {
		Tracker tracker = new Tracker(trackingId);
		trackers.add(tracker);
		return tracker;
	}
}
