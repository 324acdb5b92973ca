// Stand-in for Play Games' SnapshotMetadata (play-services-games): when a saved game was last written.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
	private final long lastModifiedTimestamp;

	SnapshotMetadata(long lastModifiedTimestamp) {
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}
}
