/*
 * Checks that, in dry run with verbose logging, each Analytics hit is logged under the GAv4 tag
 * with the property id, the screen and its fields, and is not sent.
 */
package com.TorleLio;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AnalyticsTest extends PluginsBase {
	@Test
	public void hitsReachTheTrackerOfThePropertyWithTheirFields() throws Exception {
		chamar("UnityGooglePlayGamesPlugin.AnalyticsHelper.Setup UA-1-1",
				"UnityGooglePlayGamesPlugin.AnalyticsHelper.SetDryRun true",
				"UnityGooglePlayGamesPlugin.AnalyticsHelper.SetVerbose true",
				"UnityGooglePlayGamesPlugin.AnalyticsHelper.SendScreenView Menu",
				"UnityGooglePlayGamesPlugin.AnalyticsHelper.SendEvent Fase1 Jogo Venceu Nivel 1");
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
		// Setup and the two flags log no hit, so only the screen view and the event appear.
		assertEquals(2, hits.size());
		assertEquals("hit UA-1-1 screen=Menu {&t=screenview} (dry run, not sent)", hits.get(0).msg);
		// The event carries screen Fase1, its first argument, and its label takes the rest of the
		// line, "Nivel 1"; the fields are listed in key order.
		assertEquals("hit UA-1-1 screen=Fase1 {&ea=Venceu, &ec=Jogo, &el=Nivel 1, &t=event} (dry run, not sent)", hits.get(1).msg);
		// Verbose mode logs hits at Log.VERBOSE.
		assertEquals(Log.VERBOSE, hits.get(1).type);
	}
}
