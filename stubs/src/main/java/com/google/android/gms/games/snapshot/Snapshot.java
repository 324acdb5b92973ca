// Stand-in for Play Games' Snapshot (play-services-games): an opened saved game's bytes and
// metadata; once committed or discarded it is closed and can't be read or written.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
	final String name;
	final Snapshot base;
	boolean closed;
	private byte[] contents;
	private final SnapshotMetadata metadata;

	Snapshot(String name, byte[] contents, SnapshotMetadata metadata, Snapshot base) {
		this.name = name;
		this.contents = contents.clone();
		this.metadata = metadata;
		this.base = base;
	}

	public boolean writeBytes(byte[] content) {
		if (closed)
			throw new IllegalStateException("snapshot closed");
		contents = content.clone();
		return true;
	}

	public byte[] readFully() {
		if (closed)
			throw new IllegalStateException("snapshot closed");
		return contents.clone();
	}

	public SnapshotMetadata getMetadata() {
		return metadata;
	}
}
