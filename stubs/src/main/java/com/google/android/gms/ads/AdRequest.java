// Stand-in for Google Mobile Ads' AdRequest (play-services-ads). No ad server is reached: a load
// answers on the main thread, loaded when an ad unit id is set, failed without one.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	static final int ERROR_CODE_INVALID_REQUEST = 1;

	private final Set<String> testDevices;

	private AdRequest(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	/** Answers the load of adUnitId on the main thread: onLoaded (if any) then onAdLoaded, or onAdFailedToLoad. */
	void load(final String adUnitId, final AdListener listener, final Runnable onLoaded) {
		Log.i("Ads", "ad request for " + adUnitId + ", test devices " + testDevices);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(adUnitId)) {
					if (listener != null)
						listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
					return;
				}
				if (onLoaded != null)
					onLoaded.run();
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}

	public static final class Builder {
		private final Set<String> testDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
