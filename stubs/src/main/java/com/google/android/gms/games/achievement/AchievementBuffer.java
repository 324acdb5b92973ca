// Stand-in for Play Games' AchievementBuffer (play-services-games): the loaded achievements.
package com.google.android.gms.games.achievement;

import java.util.List;

public final class AchievementBuffer {
	private List<Achievement> achievements;

	AchievementBuffer(List<Achievement> achievements) {
		this.achievements = achievements;
	}

	public int getCount() {
		return achievements.size();
	}

	public Achievement get(int position) {
		return achievements.get(position);
	}

	/** Releases the buffer; it can't be read afterwards. */
	public void close() {
		achievements = null;
	}
}
