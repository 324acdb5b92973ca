/*
 * Drives the full-screen banner activity and the AdMob interstitial and banner plug-ins through
 * Unity-style call lines, then checks the messages each sends to its Unity object, in order, via
 * recebeu. Because esperar dismisses any shown ad dialog as a player would, a load followed by a
 * show ends in FechouBanner. Without a network no ad is requested, and nothing is logged under the
 * Ads tag. The banner checks read the view straight from the activity's content frame.
 */
package com.TorleLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.TorleLio.BannerTelaCheia.BannerActivity;
import com.TorleLio.UnityGooglePlayGamesPlugin.AdmobInterstitialHelper;
import com.TorleLio.UnityGooglePlayGamesPlugin.UnityPlayerNativeActivityOverride;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnunciosTest extends PluginsBase {
	@Test
	public void bannerTelaCheiaLoadsThenShowsTheAdUntilClosed() throws Exception {
		// BannerActivity's calls act on the current activity, so it must be started first.
		UnityExample.iniciar(BannerActivity.class);
		chamar("BannerTelaCheia.BannerActivity.Setup Anuncios", "BannerTelaCheia.BannerActivity.CarregarBanner",
				"BannerTelaCheia.BannerActivity.MostrarBanner");
		// TemBanner comes once the load completes, and FechouBanner once esperar dismisses the
		// shown ad.
		recebeu("Anuncios.TemBanner(ok)", "Anuncios.FechouBanner(ok)");
	}

	@Test
	public void admobInterstitialLoadsThenShowsTheAdUntilClosed() throws Exception {
		chamar("UnityGooglePlayGamesPlugin.AdmobInterstitialHelper.Setup Fim ca-app-pub-1/2 true",
				"UnityGooglePlayGamesPlugin.AdmobInterstitialHelper.CarregarBanner",
				"UnityGooglePlayGamesPlugin.AdmobInterstitialHelper.MostrarBanner");
		recebeu("Fim.TemBanner(ok)", "Fim.FechouBanner(ok)");
	}

	@Test
	public void withoutNetworkNoAdIsRequestedAndShowingIsAnError() throws Exception {
		// Clears the active network before any load is attempted.
		semRede();
		chamar("BannerTelaCheia.BannerActivity.Setup Anuncios", "BannerTelaCheia.BannerActivity.CarregarBanner",
				"UnityGooglePlayGamesPlugin.AdmobInterstitialHelper.Setup Fim ca-app-pub-1/2 false",
				"UnityGooglePlayGamesPlugin.AdmobInterstitialHelper.CarregarBanner",
				"BannerTelaCheia.BannerActivity.MostrarBanner", "UnityGooglePlayGamesPlugin.AdmobInterstitialHelper.MostrarBanner");
		// The banner activity's load answers CarregarMenu and the interstitial's load answers
		// nothing; each show then answers DeuErro, banner first, as they were called.
		recebeu("Anuncios.CarregarMenu(ok)", "Anuncios.DeuErro(ok)", "Fim.DeuErro(ok)");
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
	}

	@Test
	public void showingBeforeALoadOrWithoutAnAdUnitIsAnError() throws Exception {
		chamar("BannerTelaCheia.BannerActivity.Setup Anuncios");
		// invocar does not wait, so MostrarBanner runs before the load finishes; that is why
		// DeuErro comes before TemBanner.
		UnityExample.invocar("BannerTelaCheia.BannerActivity.CarregarBanner");
		UnityExample.invocar("BannerTelaCheia.BannerActivity.MostrarBanner");
		UnityExample.esperar();
		recebeu("Anuncios.DeuErro(ok)", "Anuncios.TemBanner(ok)");

		// Called directly because a call line splits on whitespace and cannot carry an empty ad
		// unit.
		AdmobInterstitialHelper.Setup("Fim", "", false);
		chamar("UnityGooglePlayGamesPlugin.AdmobInterstitialHelper.CarregarBanner",
				"UnityGooglePlayGamesPlugin.AdmobInterstitialHelper.MostrarBanner");
		// With an empty ad unit, the load and the show each answer DeuErro.
		recebeu("Fim.DeuErro(ok)", "Fim.DeuErro(ok)");
	}

	@Test
	public void admobBannerShowsAtTheTopOnceLoadedHidesAndGoesWithTheActivity() throws Exception {
		UnityExample.invocar("UnityGooglePlayGamesPlugin.AdmobBannerHelper.Setup 600 ca-app-pub-1/3 true");
		// Showing before the load completes adds no view.
		UnityExample.invocar("UnityGooglePlayGamesPlugin.AdmobBannerHelper.Mostrar");
		assertNull(banner());

		UnityExample.esperar();
		chamar("UnityGooglePlayGamesPlugin.AdmobBannerHelper.Mostrar");
		AdView banner = banner();
		// The banner is centred horizontally at the top of the content frame.
		assertEquals(Gravity.CENTER | Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		chamar("UnityGooglePlayGamesPlugin.AdmobBannerHelper.Esconder");
		// Esconder hides and disables the view but keeps it attached.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertFalse(banner.isEnabled());
		chamar("UnityGooglePlayGamesPlugin.AdmobBannerHelper.Mostrar");
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.isEnabled());
		// Showing again reuses the same view, so the content frame still holds a single child.
		assertEquals(1, conteudo().getChildCount());

		// Pause and resume leave the banner in place; only destroying the activity detaches it.
		jogo.pause().resume().pause().stop().destroy();
		assertNull(banner.getParent());
	}

	@Test
	public void admobBannerSizeFollowsTheScreenHeight() throws Exception {
		// Pairs of Setup height and expected width in dp: 550 gives 728, 549 and 480 give 468, 479
		// gives 320, so 550 and 480 are the inclusive lower bounds.
		int[][] alturaELargura = { { 550, 728 }, { 549, 468 }, { 480, 468 }, { 479, 320 } };
		for (int[] caso : alturaELargura) {
			// A fresh activity for each case, so banner() finds the view this Setup added.
			UnityExample.iniciar(UnityPlayerNativeActivityOverride.class);
			chamar("UnityGooglePlayGamesPlugin.AdmobBannerHelper.Setup " + caso[0] + " ca-app-pub-1/3 false",
					"UnityGooglePlayGamesPlugin.AdmobBannerHelper.Mostrar");
			// measure(0, 0) is unspecified in both directions, so the measured width is the ad
			// size's own width.
			banner().measure(0, 0);
			float densidade = UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
			// Expected pixels are the dp width times the density, truncated; at density 1.5, 468
			// dp gives 702.
			assertEquals("altura " + caso[0], (int) (caso[1] * densidade), banner().getMeasuredWidth());
		}
	}

	private static ViewGroup conteudo() {
		return UnityPlayer.currentActivity.findViewById(android.R.id.content);
	}

	/** The banner on the game's screen, if any. */
	private static AdView banner() {
		// Looks only at the frame's direct children and returns the first AdView.
		for (int i = 0; i < conteudo().getChildCount(); i++)
			if (conteudo().getChildAt(i) instanceof AdView)
				return (AdView) conteudo().getChildAt(i);
		return null;
	}
}
