// Stand-in for Play Games' Leaderboards (play-services-games): each leaderboard keeps the player's
// best score submitted, and has none before the first.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

public class Leaderboards {
	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Games.player(client).bestScores.merge(leaderboardId, score, Math::max);
	}

	/** Span and collection are not told apart: the player has one best score a leaderboard. */
	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int span, int leaderboardCollection) {
		Long best = Games.player(client).bestScores.get(leaderboardId);
		return new PendingResult<LoadPlayerScoreResult>(
				new LoadPlayerScoreResult(best == null ? null : new LeaderboardScore(best)));
	}

	public static final class LoadPlayerScoreResult implements Result {
		private final LeaderboardScore score;

		LoadPlayerScoreResult(LeaderboardScore score) {
			this.score = score;
		}

		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}

		public LeaderboardScore getScore() {
			return score;
		}
	}
}
