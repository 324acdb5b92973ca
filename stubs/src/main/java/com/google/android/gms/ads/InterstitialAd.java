// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads). Nothing is fetched: a loaded
// ad is shown once as a full-screen dialog, and closing it reports onAdClosed.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public final class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		request.load(adUnitId, listener, new Runnable() {
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		Dialog ad = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView text = new TextView(context);
		text.setText("Ad " + adUnitId);
		ad.setContentView(text);
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (listener != null)
					listener.onAdClosed();
			}
		});
		ad.show();
	}
}
