/*
 * Loads and shows a full-screen interstitial ad for a Unity game, and reports each outcome back to
 * Unity through UnitySendMessage. Setup stores the name of the Unity object that receives the ad
 * events. CarregarBanner checks connectivity, then on the UI thread creates one shared instance
 * whose Carregar builds the ad once and requests a fresh one on each call. MostrarBanner later
 * shows that ad, so it has to follow a load. Load, failure and close callbacks arrive in Unity as
 * TemBanner, DeuErro and FechouBanner.
 */
package com.TorleLio.BannerTelaCheia;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class BannerActivity extends UnityPlayerActivity {

	private static String nomeHelper;
	private static BannerActivity banner;
	private InterstitialAd interstitial;
	
	private static void Setup(String nome) {
		nomeHelper = nome;
	}
	
	private static void CarregarBanner() {

		// Without a network no ad is requested; instead a fixed object named Anuncios is told to
		// go on to its menu, and nomeHelper is not used.
		if(!TemConexao()) {
			UnityPlayer.UnitySendMessage ("Anuncios", "CarregarMenu", "ok");
			return;
		}
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	
		    	// The shared instance is created on the first load and reused afterwards.
		    	// MostrarBanner uses it, so before CarregarBanner it has nothing to show.
		    	if (banner == null)
		    		banner = new BannerActivity();
		    	
		    	banner.Carregar();
		    }
		});
	    
	}
	
	public void Carregar() {

		// The ad object and its listener are built only once per instance, so later calls reuse
		// them and only send a new request.
		if (interstitial == null) {
        
	        interstitial = new InterstitialAd(UnityPlayer.currentActivity);
	        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

	        interstitial.setAdListener(new AdListener() {
				
				@Override
				public void onAdLoaded() {
					UnityPlayer.UnitySendMessage (nomeHelper, "TemBanner", "ok");
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					UnityPlayer.UnitySendMessage (nomeHelper, "DeuErro", "ok");
				}
				
				@Override
				public void onAdClosed() {
					UnityPlayer.UnitySendMessage (nomeHelper, "FechouBanner", "ok");
				}
			});
		}
        
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
	}
	
	public static void MostrarBanner() {
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	// With no ad ever requested, Unity gets "DeuErro" as when none has loaded.
		    	if (banner == null)
		    		UnityPlayer.UnitySendMessage (nomeHelper, "DeuErro", "ok");
		    	else
		    		banner.displayInterstitial();
		    }
		});
		
	}
	
	// Invoke displayInterstitial() when you are ready to display an interstitial.
	public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	    	interstitial.show();
	    }
	    else
	    	UnityPlayer.UnitySendMessage (nomeHelper, "DeuErro", "ok");
	    
	}
    
	private static boolean TemConexao(){
		
		ConnectivityManager conMgr = (ConnectivityManager)UnityPlayer.currentActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		
		// All three checks must pass; a null result means there is no active network and counts as
		// offline.
		if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable())
		     return true;
		
		 return false;
	}

	
	
}
