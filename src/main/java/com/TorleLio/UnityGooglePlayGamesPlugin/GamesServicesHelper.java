/*
 * Connects Unity to Google Play Games sign-in, achievements, leaderboards and saved games, using
 * the GameHelper and API client held by the activity override. Each action after setup and sign-in
 * first checks isSignedIn and does nothing when the player is signed out. Results that are read
 * back go to the Unity object "Main Camera" through UnitySendMessage. Saved games use the one slot
 * named by currentSaveName. loginAutomatico is set by Setup and changed by sign-in and sign-out,
 * and it decides whether Start connects the helper.
 */
package com.TorleLio.UnityGooglePlayGamesPlugin;

import android.os.AsyncTask;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GamesServicesHelper {

	/**
	 * These request codes go to startActivityForResult, so that results from the achievements
	 * screen and the leaderboard screen can be told apart.
	 */
	public static final int REQUEST_ACHIEVEMENTS = 1;
	public static final int REQUEST_LEADERBOARD = 2;
	public static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 5;
	private static Snapshot snapshot;
	/**
	 * Both SalvarJogo and CarregarJogo open this one slot.
	 */
	private static String currentSaveName = "slot_1";
	/**
	 * CarregarJogo writes this on the background thread, and onPostExecute reads it on the UI
	 * thread.
	 */
	private static String saveGameString;
	private static boolean loginAutomatico; 

	public static void Setup (final boolean _loginAutomatico) {
		loginAutomatico = _loginAutomatico;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	            UnityPlayerNativeActivityOverride.GetInstance().SetupGPG();
	        }
	    });   
	}

	public static void Start() {
		if (loginAutomatico) {
			// onStart is called only while automatic login is on, so a player who signed out is
			// not reconnected on the next start.
			UnityPlayerNativeActivityOverride.getGameHelper().onStart(UnityPlayerNativeActivityOverride.GetInstance());
		}
	}

	public static void beginUserInitiatedSignIn() {
		// Automatic login is turned on before the sign-in, so later Start calls connect again.
		loginAutomatico = true;

		if (!isSignedIn()) {
			UnityPlayerNativeActivityOverride.getGameHelper().beginUserInitiatedSignIn();			
		}
	}

	public static void signOut() {
		if (isSignedIn()) {		
			UnityPlayerNativeActivityOverride.getGameHelper().signOut();			
		}
		// The flag is cleared even when the player was not signed in, so Start skips connecting
		// from then on.
		loginAutomatico = false;
	}

	private static boolean isSignedIn() {
		return UnityPlayerNativeActivityOverride.getGameHelper().isSignedIn();
	}

	public static void MostrarAchievements() {
		if (isSignedIn()) {
			UnityPlayer.currentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient()),REQUEST_ACHIEVEMENTS);
		} 
	}

	public static void DesbloquearAchievement(String codigo) {
		if (isSignedIn()) {
			// No result callback is set, so Unity is not told whether the unlock went through. The
			// same holds for submitScore below.
			Games.Achievements.unlock(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient(),codigo);
		} 
	}

	public static void MostrarLeaderboards() {
		if (isSignedIn()) {
			UnityPlayer.currentActivity.startActivityForResult( Games.Leaderboards.getAllLeaderboardsIntent(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient()), REQUEST_LEADERBOARD);
		} 
	}
	public static void MostrarLeaderboard(String LEADERBOARD_ID) {
		if (isSignedIn()) {
			UnityPlayer.currentActivity.startActivityForResult( Games.Leaderboards.getLeaderboardIntent(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient(), LEADERBOARD_ID), REQUEST_LEADERBOARD);
		} 
	}

	public static void AtualizarLeaderboard(String LEADERBOARD_ID,int PONTUACAO) {
		if (isSignedIn()) {
			Games.Leaderboards.submitScore(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient(),LEADERBOARD_ID, PONTUACAO);			
		} 

	}

	public static void GetLeaderboard(String idLeaderboard) {
		if (isSignedIn()) {
			Games.Leaderboards.loadCurrentPlayerLeaderboardScore(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient(),idLeaderboard, 2, 0).setResultCallback(
					new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
						@Override
						public void onResult(Leaderboards.LoadPlayerScoreResult result) {
							// A successful load with no score for the player is reported as 0, so
							// Unity sees no score and a score of zero the same way.
							if(result.getStatus().isSuccess()) {
								LeaderboardScore score = result.getScore();
								if(score!=null) {
									UnityPlayer.UnitySendMessage("Main Camera","RecebeuLeaderboard",String.valueOf(score.getRawScore()));
								}
								else {
									UnityPlayer.UnitySendMessage("Main Camera","RecebeuLeaderboard",String.valueOf(0));
								}
							} else {
								UnityPlayer.UnitySendMessage("Main Camera","NaoRecebeuLeaderboard","ok");
							}
						}
					});
		} 
	}

	public static void GetAchievements() {
		if(isSignedIn()) {
			// With false, forceReload is off, so cached achievement data may be returned.
			Games.Achievements.load(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient() , false).setResultCallback(
					new ResultCallback<Achievements.LoadAchievementsResult>() {
						@Override
						public void onResult(Achievements.LoadAchievementsResult result) {
							if(result.getStatus().isSuccess()) {
								// For example, with three achievements where the first and third
								// are unlocked with ids A and C, Unity receives AC.
								int total = result.getAchievements().getCount();
								String conquistas = "";
								if(total>0 ) {
									for( int i = 0; i < total; i++ ) {
										// Ids of unlocked achievements are joined with no
										// separator. An empty string means none matched or there
										// were none.
										if ( result.getAchievements().get(i).getState() == Achievement.STATE_UNLOCKED) {
											conquistas += result.getAchievements().get(i).getAchievementId();										
										}
									}
								}
								// The buffer is closed before the send. conquistas is already a
								// String, so nothing reads the buffer after this.
								result.getAchievements().close();
								UnityPlayer.UnitySendMessage("Main Camera","RecebeuAchievements",conquistas);
							} else {
								UnityPlayer.UnitySendMessage("Main Camera","NaoRecebeuAchievements","ok");								
							}
						}
					});

		} 
	}

	public static void SalvarJogo (final String saveGame) {
		if(isSignedIn()) {

			// The work runs in an AsyncTask because await blocks until the Play Games call
			// finishes, and that must not happen on the UI thread.
			AsyncTask<Void, Void, Integer> task =
					new AsyncTask<Void, Void, Integer>() {
						@Override
						protected Integer doInBackground(Void... params) {

							// With true, the slot is created if it does not exist yet.
							Snapshots.OpenSnapshotResult result =
									Games.Snapshots.open(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient(), currentSaveName, true).await();
							int status = result.getStatus().getStatusCode();
							if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
								// On conflict, the snapshot opened is kept, and saveGame is then
								// written over it.
								result = Games.Snapshots.resolveConflict(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient(), result.getConflictId(), result.getSnapshot()).await();
								status = result.getStatus().getStatusCode();
							}
							// After one resolve attempt, any status other than OK skips the write.
							// The task defines no onPostExecute, so Unity gets no message about
							// the save in either case.
							if (status == GamesStatusCodes.STATUS_OK) {
								snapshot = result.getSnapshot();
								snapshot.writeBytes(saveGame.getBytes());
								
								// hh is the 12-hour hour with no AM/PM field. A save at 15:07:09
								// and one at 03:07:09 both show 03 for the hour.
								SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.getDefault());
								String format = s.format(new Date());
								SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
								.setDescription("Jogo salvo em: " + format)
								.build();
		
								// This writes the new bytes and the description. Its result is not
								// awaited.
								Games.Snapshots.commitAndClose(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient(), snapshot, metadataChange);
							}
							return status;
						}
					};

			task.execute();
		}
	}

	public static void CarregarJogo() {
		if(isSignedIn()) {
			AsyncTask<Void, Void, Integer> task =
					new AsyncTask<Void, Void, Integer>() {
						@Override
						protected Integer doInBackground(Void... params) {
							Snapshots.OpenSnapshotResult result =
									Games.Snapshots.open(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient(), currentSaveName, false).await();
							int status = result.getStatus().getStatusCode();
							if (status == GamesStatusCodes.STATUS_OK) {
								snapshot = result.getSnapshot();
								try {
									saveGameString = new String(snapshot.readFully(), "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
									UnityPlayer.UnitySendMessage("Main Camera","ErroAoCarregarSaveGame","ok");
								}
								// The snapshot was only read, so it is discarded and not
								// committed.
								Games.Snapshots.discardAndClose(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient(), snapshot);
							} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
								// processSnapshotOpenResult sends CarregouSaveGame itself, from
								// this background thread. onPostExecute then sees the conflict
								// status and sends nothing more.
								processSnapshotOpenResult(result, 1);
							}else {
								UnityPlayer.UnitySendMessage("Main Camera","ErroAoCarregarSaveGame","ok");
							}

							return status;
						}

						@Override
						protected void onPostExecute(Integer status) {
							// This runs on the UI thread with the status that doInBackground
							// returned. Only the plain OK path sends the save here.
							if (status == GamesStatusCodes.STATUS_OK) {

								UnityPlayer.UnitySendMessage("Main Camera","CarregouSaveGame",saveGameString);
							} 
						}
					};
					task.execute();
		}
	}
	
	/**
	 * Resolves conflicts by recursion. Each round keeps the version with the larger last-modified
	 * timestamp, resolves with it and passes the new result back in. retryCount grows on entry, so
	 * a call with 1 runs rounds with counts 2, 3, 4 and 5, and the result of the resolve in round
	 * 5 is not examined. Any status that is not handled here ends with no message to Unity.
	 */
	private static void processSnapshotOpenResult( Snapshots.OpenSnapshotResult result, int retryCount) {
        retryCount++;

        int status = result.getStatus().getStatusCode();
        if (status == GamesStatusCodes.STATUS_OK) {
        	LerSnapshot(result.getSnapshot());
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
        	LerSnapshot(result.getSnapshot());
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
        	Snapshot snapshot = result.getSnapshot();
        	Snapshot conflictSnapshot = result.getConflictingSnapshot();

        	// keep the most recently modified version
        	Snapshot resolvedSnapshot = snapshot;
        	// When the timestamps are equal, the snapshot from the open result is kept.
        	if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
        		resolvedSnapshot = conflictSnapshot;
        	}

        	Snapshots.OpenSnapshotResult resolveResult =
        			Games.Snapshots.resolveConflict(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient(), result.getConflictId(), resolvedSnapshot).await();

        	if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
        		processSnapshotOpenResult(resolveResult, retryCount);
        	}
        }
    }

	/**
	 * Sends the decoded contents to Unity. If decoding fails, it sends the load error message
	 * instead. Either way the snapshot is then closed.
	 */
	public static void LerSnapshot(Snapshot s) {
		try {
			String data = new String(s.readFully(), "UTF-8");
			UnityPlayer.UnitySendMessage("Main Camera","CarregouSaveGame",data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UnityPlayer.UnitySendMessage("Main Camera","ErroAoCarregarSaveGame","ok");
		}
		Games.Snapshots.discardAndClose(UnityPlayerNativeActivityOverride.getGameHelper().getApiClient(), s);
	}
}
