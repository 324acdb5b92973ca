// Stand-in for Play Games' Achievement (play-services-games): an achievement's id and state.
package com.google.android.gms.games.achievement;

public final class Achievement {
	public static final int STATE_UNLOCKED = 0;

	private final String achievementId;
	private final int state;

	Achievement(String achievementId, int state) {
		this.achievementId = achievementId;
		this.state = state;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public int getState() {
		return state;
	}
}
