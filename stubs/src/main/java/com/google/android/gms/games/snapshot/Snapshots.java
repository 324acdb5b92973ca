// Stand-in for Play Games' Snapshots (play-services-games): saved games kept per player by name.
// A slot opened without create-if-missing and never saved answers STATUS_SNAPSHOT_NOT_FOUND;
// commitAndClose stores the bytes with the time; no conflict is ever made.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

public class Snapshots {
	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
		Snapshot saved = Games.player(client).savedGames.get(fileName);
		if (saved == null && !createIfNotFound)
			return opened(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null);
		return opened(GamesStatusCodes.STATUS_OK, saved == null
				? new Snapshot(fileName, new byte[0], new SnapshotMetadata(0))
				: new Snapshot(fileName, saved.readFully(), saved.getMetadata()));
	}

	public PendingResult<Status> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		Games.player(client).savedGames.put(snapshot.name, new Snapshot(snapshot.name, snapshot.readFully(),
				new SnapshotMetadata(System.currentTimeMillis())));
		return new PendingResult<Status>(new Status(GamesStatusCodes.STATUS_OK));
	}

	/** Keeps the snapshot chosen, as it is, and opens it. */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		Games.player(client).savedGames.put(snapshot.name, snapshot);
		return opened(GamesStatusCodes.STATUS_OK, snapshot);
	}

	private static PendingResult<OpenSnapshotResult> opened(int statusCode, Snapshot snapshot) {
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(statusCode), snapshot));
	}

	public static final class OpenSnapshotResult implements Result {
		private final Status status;
		private final Snapshot snapshot;

		OpenSnapshotResult(Status status, Snapshot snapshot) {
			this.status = status;
			this.snapshot = snapshot;
		}

		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return null;
		}

		public String getConflictId() {
			return null;
		}
	}
}
