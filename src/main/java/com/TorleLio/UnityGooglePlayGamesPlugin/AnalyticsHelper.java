/*
 * Sends Google Analytics screen views and events from Unity under the property id given to Setup.
 * Setup stores the id and creates the shared instance, which keeps one Tracker per TrackerName in
 * mTrackers. SendScreenView and SendEvent fetch the app tracker and set the screen name for a
 * single hit. They clear it afterwards, so later hits carry no screen name. SetDryRun and
 * SetVerbose change the global GoogleAnalytics object for the current activity.
 */
package com.TorleLio.UnityGooglePlayGamesPlugin;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class AnalyticsHelper {
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}
	
	private static String PROPERTY_ID;
	private static AnalyticsHelper instancia;
	
	AnalyticsHelper() {
		if ( instancia == null) {
			instancia = this;
		}
		
	}
	
	public static void Setup (String id) {
		PROPERTY_ID = id;
		if ( instancia == null) {
			instancia = new AnalyticsHelper ();
		}
	}
	
	public static void SetDryRun (boolean vl) {
		GoogleAnalytics.getInstance(UnityPlayer.currentActivity).setDryRun(vl);
	}
	
	public static void SetVerbose (boolean vl) {
		// Passing false leaves the current log level as it is.
		if ( vl ) {
			GoogleAnalytics.getInstance(UnityPlayer.currentActivity).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		}
	}
	
	HashMap < TrackerName, Tracker> mTrackers = new HashMap <TrackerName, Tracker> ();
	/**
	 * Only APP_TRACKER gets a tracker, built from PROPERTY_ID as it stands at the first request.
	 * For any other name nothing is stored, so get returns null. The method is synchronized so
	 * that two first callers cannot both build and store a tracker.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
	      if (!mTrackers.containsKey(trackerId)) {
	         GoogleAnalytics analytics = GoogleAnalytics.getInstance(UnityPlayer.currentActivity);
	         Tracker t = null;
	         if ( trackerId == TrackerName.APP_TRACKER ) {
	        	 t = analytics.newTracker(PROPERTY_ID);
	         }
	         
	         if ( t != null ) {
	        	 mTrackers.put(trackerId, t);	 	        	
	         }
	      }
	      return mTrackers.get(trackerId);
	}
	 
	public static void SendScreenView(String nomeDaTela) {
		Tracker t = instancia.getTracker(TrackerName.APP_TRACKER);
		t.setScreenName(nomeDaTela);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(null);

	}

	public static void SendEvent(String nomeDaTela, String categoryId, String actionId, String labelId) {
			Tracker t = instancia.getTracker(TrackerName.APP_TRACKER);
			t.setScreenName(nomeDaTela);
			t.send(new HitBuilders.EventBuilder()
					.setCategory(categoryId)
					.setAction(actionId)
					.setLabel(labelId)
	                .build());
			t.setScreenName(null);	
	}
}
