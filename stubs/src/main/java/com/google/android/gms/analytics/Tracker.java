// Stand-in for Google Analytics' Tracker (play-services-analytics): each hit is written to the
// log under the tag "GAv4" with its property, screen name and fields, and sent nowhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	static final String TAG = "GAv4";

	private final GoogleAnalytics analytics;
	private final String propertyId;
	private String screenName;

	Tracker(GoogleAnalytics analytics, String propertyId) {
		this.analytics = analytics;
		this.propertyId = propertyId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		String hit = "hit " + propertyId + " screen=" + screenName + " " + new TreeMap<String, String>(params)
				+ (analytics.dryRun ? " (dry run, not sent)" : "");
		if (analytics.getLogger().getLogLevel() == Logger.LogLevel.VERBOSE)
			Log.v(TAG, hit);
		else
			Log.i(TAG, hit);
	}
}
