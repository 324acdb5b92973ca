// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics). No hit leaves the
// device: trackers write their hits to the Android log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Logger logger = new Logger();
	boolean dryRun;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public Logger getLogger() {
		return logger;
	}

	public Tracker newTracker(String propertyId) {
		return new Tracker(this, propertyId);
	}
}
