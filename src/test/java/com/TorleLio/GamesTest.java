/*
 * Drives the Play Games plug-in through GamesServicesHelper call lines and the activity lifecycle,
 * checking what it sends to Main Camera. entrar sets up with automatic sign-in and starts. tela
 * opens a screen without waiting, so esperar cannot answer it and the test can read its request
 * code and intent. Lifecycle steps come from the ActivityController, showing that the connection
 * follows onStart and onStop. The saved-game tests also open the slot straight through the
 * plug-in's client, to act as a second device.
 */
package com.TorleLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.TorleLio.UnityGooglePlayGamesPlugin.UnityPlayerNativeActivityOverride;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Play Games through GamesServicesHelper, the game's activity and GameHelper, against the Play Games stand-in. */
public class GamesTest extends PluginsBase {
	private static final String GAMES = "UnityGooglePlayGamesPlugin.GamesServicesHelper.";

	private static void entrar() throws Exception {
		// Setup true then Start signs in, so both the setup and the sign-in message are expected.
		chamar(GAMES + "Setup true", GAMES + "Start");
		recebeu("Main Camera.CompletouSetupGoogleGames(ok)", "Main Camera.LogouNoGoogleGames(ok)");
	}

	/** The screen that the last call opened for result, left unanswered. */
	private static ShadowActivity.IntentForResult tela(String chamada) throws Exception {
		UnityExample.invocar(chamada);
		// Returns null when the call opened nothing for result.
		return shadowOf(UnityPlayer.currentActivity).getNextStartedActivityForResult();
	}

	@Test
	public void signInFollowsTheActivityUntilSignOut() throws Exception {
		chamar(GAMES + "Setup true");
		recebeu("Main Camera.CompletouSetupGoogleGames(ok)");
		// With automatic sign-in, bringing the activity back to the front alone signs the player
		// in.
		jogo.pause().stop().restart().resume();
		UnityExample.esperar();
		recebeu("Main Camera.LogouNoGoogleGames(ok)");

		jogo.pause().stop();
		// While the activity is stopped the client is disconnected, so GetAchievements sends
		// nothing.
		chamar(GAMES + "GetAchievements");
		recebeu();
		jogo.restart().resume();
		UnityExample.esperar();
		recebeu("Main Camera.LogouNoGoogleGames(ok)");
		chamar(GAMES + "signOut", GAMES + "GetAchievements");
		// After signOut, a restart does not sign in again, so the later GetAchievements and this
		// restart send nothing.
		jogo.pause().stop().restart().resume();
		chamar(GAMES + "GetAchievements");
		recebeu();
	}

	@Test
	public void withoutAutomaticLoginOnlyThePlayerSignsInAndWithoutNetworkItFails() throws Exception {
		// With Setup false, neither Start nor a restart signs in; only the setup message arrives.
		chamar(GAMES + "Setup false", GAMES + "Start");
		jogo.pause().stop().restart().resume();
		UnityExample.esperar();
		recebeu("Main Camera.CompletouSetupGoogleGames(ok)");
		semRede();
		// With no network, the player's own sign-in ends in FalhouAoLogarNoGoogleGames.
		chamar(GAMES + "beginUserInitiatedSignIn");
		recebeu("Main Camera.FalhouAoLogarNoGoogleGames(ok)");
	}

	@Test
	public void unlockedAchievementsLoadBackAndTheirScreenOpens() throws Exception {
		entrar();
		chamar(GAMES + "DesbloquearAchievement a1", GAMES + "DesbloquearAchievement a2", GAMES + "GetAchievements");
		// Unlocked ids come back joined with no separator, in unlock order.
		recebeu("Main Camera.RecebeuAchievements(a1a2)");
		ShadowActivity.IntentForResult tela = tela(GAMES + "MostrarAchievements");
		// The achievements screen opens under request code 1 with the achievements action.
		assertEquals(1, tela.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", tela.intent.getAction());
	}

	@Test
	public void leaderboardsKeepTheScoreAndTheirScreensOpen() throws Exception {
		entrar();
		chamar(GAMES + "AtualizarLeaderboard lb 10", GAMES + "GetLeaderboard lb", GAMES + "GetLeaderboard vazio");
		// A leaderboard with no score, here "vazio", reports 0.
		recebeu("Main Camera.RecebeuLeaderboard(10)", "Main Camera.RecebeuLeaderboard(0)");
		ShadowActivity.IntentForResult tela = tela(GAMES + "MostrarLeaderboard lb");
		assertEquals(2, tela.requestCode);
		assertEquals("lb", tela.intent.getStringExtra("leaderboardId"));
		// The single and the all-leaderboards screens share request code 2.
		assertEquals(2, tela(GAMES + "MostrarLeaderboards").requestCode);
	}

	@Test
	public void theFirstSaveCreatesTheSavedGameThatLoadsBack() throws Exception {
		entrar();
		chamar(GAMES + "CarregarJogo", GAMES + "SalvarJogo fase 2, 30 moedas", GAMES + "CarregarJogo");
		// Loading before any save answers an error; the saved text keeps its spaces and comma
		// because the last argument takes the rest of the line.
		recebeu("Main Camera.ErroAoCarregarSaveGame(ok)", "Main Camera.CarregouSaveGame(fase 2, 30 moedas)");
	}

	@Test
	public void aSaveMadeWhileAnotherDeviceConflictsIsKept() throws Exception {
		entrar();
		chamar(GAMES + "SalvarJogo fase 1");
		GoogleApiClient cliente = UnityPlayerNativeActivityOverride.getGameHelper().getApiClient();
		// Holds slot_1 open as a second device would, across the plug-in's next save.
		Snapshot outroAparelho = Games.Snapshots.open(cliente, "slot_1", false).await().getSnapshot();
		chamar(GAMES + "SalvarJogo fase 2");
		outroAparelho.writeBytes("fase 1, outro aparelho".getBytes());
		// Committing after the plug-in's "fase 2" save leaves a conflict; the next save still
		// wins, and loading returns "fase 3".
		Games.Snapshots.commitAndClose(cliente, outroAparelho, null);
		chamar(GAMES + "SalvarJogo fase 3", GAMES + "CarregarJogo");
		recebeu("Main Camera.CarregouSaveGame(fase 3)");
	}

	@Test
	public void signedOutCallsSendWriteAndOpenNothing() throws Exception {
		chamar(GAMES + "Setup false");
		for (String chamada : new String[] { "DesbloquearAchievement a1", "GetAchievements", "MostrarAchievements",
				"AtualizarLeaderboard lb 5", "GetLeaderboard lb", "MostrarLeaderboard lb", "MostrarLeaderboards",
				"SalvarJogo texto", "CarregarJogo" })
			assertNull(chamada, tela(GAMES + chamada));
		UnityExample.esperar();
		// Only the setup message arrives, so the signed-out calls sent nothing.
		recebeu("Main Camera.CompletouSetupGoogleGames(ok)");

		chamar(GAMES + "beginUserInitiatedSignIn", GAMES + "GetAchievements", GAMES + "GetLeaderboard lb", GAMES + "CarregarJogo");
		// After the player signs in: no achievements, score 0, and no saved game yet.
		recebeu("Main Camera.LogouNoGoogleGames(ok)", "Main Camera.RecebeuAchievements()",
				"Main Camera.RecebeuLeaderboard(0)", "Main Camera.ErroAoCarregarSaveGame(ok)");
	}
}
