/*
 * Loads and shows one interstitial ad for Unity, and reports each outcome by UnitySendMessage to
 * the game object named in Setup. Setup must run first, because it creates the shared instance and
 * stores the unit id and test flag that Carregar reads. CarregarBanner and MostrarBanner post
 * their work to the UI thread. The listener sends TemBanner when a load succeeds, DeuErro when it
 * fails and FechouBanner when the ad is closed, each with the payload ok.
 */
package com.TorleLio.UnityGooglePlayGamesPlugin;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class AdmobInterstitialHelper {

	public String nomeGameObject;
	private static AdmobInterstitialHelper bannerHelper;

	private InterstitialAd interstitial;
	private static String adUnitId;
	private static boolean modoTeste;
	
	public static void Setup (final String nome, final String _adUnitId, final boolean _modoTeste) {
		// Repeated Setup calls reuse the instance. Only the name, unit id and test flag are
		// replaced, and an interstitial that is already built keeps the unit id it was given
		// first.
		if (bannerHelper == null) {
			bannerHelper = new AdmobInterstitialHelper();
		}
		bannerHelper.nomeGameObject = nome;
		adUnitId = _adUnitId;
		modoTeste = _modoTeste;
	}
	
	public static void CarregarBanner() {
		// With no connection nothing is posted, and no message goes back to Unity.
		if (UnityPlayerNativeActivityOverride.TemConexao()) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		        public void run() {
		        	bannerHelper.Carregar();
		        }
		    });   
		}
	}

	public void Carregar() {
		// The ad object and its listener are built once. Later calls only send a new request on
		// the same object.
		if (interstitial == null) {
			interstitial = new InterstitialAd(UnityPlayer.currentActivity);
			interstitial.setAdUnitId(adUnitId);
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					UnityPlayer.UnitySendMessage(nomeGameObject,"TemBanner","ok");
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					UnityPlayer.UnitySendMessage(nomeGameObject,"DeuErro","ok");
				}
				@Override
				public void onAdClosed() {
					UnityPlayer.UnitySendMessage(nomeGameObject,"FechouBanner","ok");
				}
			});
		}

		AdRequest adRequest;
		if (modoTeste) {
			adRequest = new AdRequest.Builder().addTestDevice("3A3BD404C486A3A7CF8BD8FD994E05DD").build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}
		interstitial.loadAd(adRequest);
	}

	public static void MostrarBanner() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				bannerHelper.displayInterstitial();
			}
		});
	}
	
	public void displayInterstitial() {
		// Showing before a load completes, or when no load was made, sends DeuErro, the same
		// message a failed load sends.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		} else {
            UnityPlayer.UnitySendMessage(nomeGameObject,"DeuErro","ok");
        }
	}
}
