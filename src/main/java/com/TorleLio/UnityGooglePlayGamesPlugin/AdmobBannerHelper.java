/*
 * Forwards banner calls from Unity to the activity override. Each call is posted with
 * runOnUiThread, so the banner work runs on the Android UI thread and not on the caller's thread.
 */
package com.TorleLio.UnityGooglePlayGamesPlugin;

import com.unity3d.player.UnityPlayer;

public class AdmobBannerHelper  {
	/**
	 * The three arguments pass through unchanged. They are final so that the anonymous Runnable
	 * can capture them.
	 */
	public static void Setup (final int alturaTela, final String unitId, final boolean modoTeste) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	            UnityPlayerNativeActivityOverride.GetInstance().SetupAdMobBanner(alturaTela, unitId, modoTeste);
	        }
	    });   
	}
	
	public static void Esconder() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	            UnityPlayerNativeActivityOverride.GetInstance().EsconderBanner();
	        }
	    });   
	}
	
	public static void Mostrar() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        public void run() {
	            UnityPlayerNativeActivityOverride.GetInstance().MostrarBanner();
	        }
	    });   
	}
}
