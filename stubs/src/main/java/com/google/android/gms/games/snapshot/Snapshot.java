// Stand-in for Play Games' Snapshot (play-services-games): an opened saved game's bytes and metadata.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
	final String name;
	private byte[] contents;
	private final SnapshotMetadata metadata;

	Snapshot(String name, byte[] contents, SnapshotMetadata metadata) {
		this.name = name;
		this.contents = contents.clone();
		this.metadata = metadata;
	}

	public boolean writeBytes(byte[] content) {
		contents = content.clone();
		return true;
	}

	public byte[] readFully() {
		return contents.clone();
	}

	public SnapshotMetadata getMetadata() {
		return metadata;
	}
}
