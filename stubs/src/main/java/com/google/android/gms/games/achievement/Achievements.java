// Stand-in for Play Games' Achievements (play-services-games): unlocks are kept per player and
// loaded back with state 0 (unlocked).
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.List;

public class Achievements {
	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void unlock(GoogleApiClient client, String id) {
		Games.player(client).unlockedAchievements.add(id);
	}

	/**
	 * Unlike the library, which lists every achievement of the game with its state, this lists
	 * only those unlocked here, and ignores forceReload.
	 */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		List<Achievement> achievements = new ArrayList<Achievement>();
		synchronized (Games.player(client).unlockedAchievements) {
			for (String id : Games.player(client).unlockedAchievements)
				achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
		}
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new AchievementBuffer(achievements)));
	}

	public static final class LoadAchievementsResult implements Result {
		private final AchievementBuffer achievements;

		LoadAchievementsResult(AchievementBuffer achievements) {
			this.achievements = achievements;
		}

		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}

		public AchievementBuffer getAchievements() {
			return achievements;
		}
	}
}
