// Stand-in for Google Mobile Ads' AdListener (play-services-ads): the ad events a plug-in hears.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
