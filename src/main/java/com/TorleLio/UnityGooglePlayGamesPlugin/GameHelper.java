/*
 * Wraps one GoogleApiClient so that the game's activity lifecycle and the player's requests drive
 * the connection, and reports each outcome to one listener through onSignInSucceeded or
 * onSignInFailed. setup must run before onStart, onStop, beginUserInitiatedSignIn, signOut or
 * onActivityResult, because they use the client it builds. When a failed connection offers a
 * resolution, its screen is started once for result and mResolving is set. The activity must then
 * pass its result to onActivityResult, which clears the flag and either reconnects or reports
 * failure.
 */
package com.TorleLio.UnityGooglePlayGamesPlugin;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs the player in to the Google APIs asked for (only CLIENT_GAMES is built) and tells the
 * listener how the sign-in ended. When the sign-in service offers a resolution, its screen is
 * started for result and the sign-in is finished in onActivityResult.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private static final String TAG = "GameHelper";
	/**
	 * Request code for the resolution screen; onActivityResult ignores every other code, so the
	 * activity must not reuse it for its own screens.
	 */
	static final int RC_RESOLVE = 9001;

	/**
	 * Replaced on each onStart so that resolutions start from the live activity; the builder in
	 * setup uses whichever activity is held at that moment.
	 */
	private Activity mActivity;
	/**
	 * Bit mask of wanted clients; setup checks only the CLIENT_GAMES bit.
	 */
	private final int mRequestedClients;
	private GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;
	private boolean mDebugLog;
	/**
	 * True from launching a resolution until its result arrives or the launch throws; it blocks a
	 * second resolution and makes onActivityResult drop results it did not ask for.
	 */
	private boolean mResolving;

	public GameHelper(Activity activity, int clients) {
		mActivity = activity;
		mRequestedClients = clients;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	/**
	 * The listener is not null-checked, so a null one fails at the first connection callback.
	 */
	public void setup(GameHelperListener listener) {
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		// Without the CLIENT_GAMES bit, the client is built with no API added.
		if ((mRequestedClients & UnityPlayerNativeActivityOverride.CLIENT_GAMES) != 0)
			builder.addApi(Games.API);
		mGoogleApiClient = builder.build();
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		debugLog("onStart: connecting");
		mGoogleApiClient.connect();
	}

	public void onStop() {
		debugLog("onStop: disconnecting");
		mGoogleApiClient.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		debugLog("beginUserInitiatedSignIn");
		// Same connect as onStart; the outcome arrives only through onConnected or
		// onConnectionFailed.
		mGoogleApiClient.connect();
	}

	public void signOut() {
		debugLog("signOut");
		mGoogleApiClient.disconnect();
	}

	public boolean isSignedIn() {
		// The null check lets this be called before setup, answering false.
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	/** Finishes a sign-in whose resolution screen answered; other requests are not this helper's. */
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		// For example, a 9001 result that arrives while no resolution is pending is dropped.
		if (requestCode != RC_RESOLVE || !mResolving)
			return;
		// Cleared before reconnecting, so a new failure can start another resolution.
		mResolving = false;
		debugLog("resolution answered " + responseCode);
		if (responseCode == Activity.RESULT_OK)
			mGoogleApiClient.connect();
		else
			mListener.onSignInFailed();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("signed in");
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("connection failed, error " + result.getErrorCode());
		// With no resolution, or with one already pending, the method falls through to report
		// failure.
		if (result.hasResolution() && !mResolving) {
			try {
				// Set before the start call so that any failure arriving meanwhile sees a
				// resolution pending.
				mResolving = true;
				result.startResolutionForResult(mActivity, RC_RESOLVE);
				// Returns so the listener is not told of a failure while the resolution screen is
				// open.
				return;
			} catch (IntentSender.SendIntentException e) {
				// Reset so that a later failure can try a resolution again.
				mResolving = false;
				Log.w(TAG, "resolution could not start", e);
			}
		}
		mListener.onSignInFailed();
	}

	private void debugLog(String message) {
		if (mDebugLog)
			Log.d(TAG, message);
	}
}
