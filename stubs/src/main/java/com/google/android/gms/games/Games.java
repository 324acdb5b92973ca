// Stand-in for Play Games' Games (play-services-games), which no registry here serves. No server
// is reached: each GoogleApiClient built with Games.API keeps its player's achievements, best
// scores and saved games in memory for the run.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final Api API = new Api() {
		protected Object buildClient() {
			return new Player();
		}
	};
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Snapshots Snapshots = new Snapshots();

	/** One player's state, as the service would keep it. */
	public static final class Player {
		public final Set<String> unlockedAchievements = Collections.synchronizedSet(new LinkedHashSet<String>());
		public final Map<String, Long> bestScores = Collections.synchronizedMap(new HashMap<String, Long>());
		public final Map<String, Snapshot> savedGames = Collections.synchronizedMap(new HashMap<String, Snapshot>());
		public final Map<String, Snapshot> unmergedGames = Collections.synchronizedMap(new HashMap<String, Snapshot>());
	}

	public static Player player(GoogleApiClient client) {
		return (Player) client.getClient(API);
	}
}
