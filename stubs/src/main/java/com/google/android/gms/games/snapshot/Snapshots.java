// Stand-in for Play Games' Snapshots (play-services-games): saved games kept per player by name.
// A slot opened without create-if-missing and never saved answers STATUS_SNAPSHOT_NOT_FOUND;
// commitAndClose stores the bytes with the time. A commit from a copy opened before another
// commit of the same slot (as from a second device) waits as a conflict: the next open answers
// STATUS_SNAPSHOT_CONFLICT, with the slot's name as conflict id, until resolveConflict keeps one.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

public class Snapshots {
	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
		Games.Player player = Games.player(client);
		Snapshot saved = player.savedGames.get(fileName);
		Snapshot unmerged = player.unmergedGames.get(fileName);
		if (unmerged != null)
			return opened(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, opening(saved), opening(unmerged), fileName);
		if (saved == null && !createIfNotFound)
			return opened(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null, null);
		return opened(GamesStatusCodes.STATUS_OK, saved == null
				? new Snapshot(fileName, new byte[0], new SnapshotMetadata(0), null)
				: opening(saved), null, null);
	}

	public PendingResult<Status> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		Games.Player player = Games.player(client);
		Snapshot committed = new Snapshot(snapshot.name, snapshot.readFully(),
				new SnapshotMetadata(System.currentTimeMillis()), null);
		if (player.savedGames.get(snapshot.name) == snapshot.base)
			player.savedGames.put(snapshot.name, committed);
		else
			player.unmergedGames.put(snapshot.name, committed);
		snapshot.closed = true;
		return new PendingResult<Status>(new Status(GamesStatusCodes.STATUS_OK));
	}

	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
		snapshot.closed = true;
	}

	/** Keeps the snapshot chosen, as it is, ends the conflict and opens the slot again. */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		Games.Player player = Games.player(client);
		Snapshot kept = new Snapshot(snapshot.name, snapshot.readFully(), snapshot.getMetadata(), null);
		player.savedGames.put(conflictId, kept);
		player.unmergedGames.remove(conflictId);
		snapshot.closed = true;
		return opened(GamesStatusCodes.STATUS_OK, opening(kept), null, null);
	}

	/** An open copy of a kept snapshot, which remembers the version that it came from. */
	private static Snapshot opening(Snapshot kept) {
		return new Snapshot(kept.name, kept.readFully(), kept.getMetadata(), kept);
	}

	private static PendingResult<OpenSnapshotResult> opened(int statusCode, Snapshot snapshot, Snapshot conflicting, String conflictId) {
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(statusCode), snapshot, conflicting, conflictId));
	}

	public static final class OpenSnapshotResult implements Result {
		private final Status status;
		private final Snapshot snapshot;
		private final Snapshot conflictingSnapshot;
		private final String conflictId;

		OpenSnapshotResult(Status status, Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
			this.status = status;
			this.snapshot = snapshot;
			this.conflictingSnapshot = conflictingSnapshot;
			this.conflictId = conflictId;
		}

		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return conflictingSnapshot;
		}

		public String getConflictId() {
			return conflictId;
		}
	}
}
