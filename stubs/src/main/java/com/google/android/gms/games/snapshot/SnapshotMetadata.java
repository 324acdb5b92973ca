// Stand-in for Play Games' SnapshotMetadata (play-services-games): a saved game's description and time.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
	private final String description;
	private final long lastModifiedTimestamp;

	SnapshotMetadata(String description, long lastModifiedTimestamp) {
		this.description = description;
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	public String getDescription() {
		return description;
	}

	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}
}
