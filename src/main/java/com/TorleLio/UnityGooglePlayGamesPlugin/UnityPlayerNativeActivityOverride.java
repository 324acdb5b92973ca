/*
 * Extends the Unity native activity to host Google Play Games sign-in, an AdMob banner and the
 * completion of in-app purchases. A lazily built GameHelper, shared statically, receives onStart,
 * onStop and onActivityResult once it exists, and sign-in outcomes go to the Unity object named
 * Main Camera. The banner goes through setup and loading, then show and hide calls that track
 * whether it loaded and whether it is attached to the layout. Purchase results under request code
 * 1001 are checked against the public key and developer payload held by IABHelper before
 * SucessoNaCompra reaches Unity.
 */
package com.TorleLio.UnityGooglePlayGamesPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class UnityPlayerNativeActivityOverride extends UnityPlayerNativeActivity implements GameHelper.GameHelperListener{	
	
	/**
	 * Created on the first getGameHelper call; the lifecycle methods skip it while it is null.
	 */
	private static GameHelper mHelper;
	
	
	public static final int REQUEST_SAVE_GAME = 0;
	
	/**
	 * Client used to interact with Google APIs.
	 */
	public static final int CLIENT_GAMES = 1;
	/**
	 * Client flags combine as bits: CLIENT_ALL, 7, equals GAMES 1 | PLUS 2 | APPSTATE 4.
	 */
	public static final int CLIENT_APPSTATE = 4;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_ALL = 7;
	
	/**
	 * Read only when the helper is first built, so setRequestedClients has no effect on an
	 * existing helper.
	 */
	private static int mRequestedClients = CLIENT_GAMES;
	
	private static boolean mDebugLog = false;
	
	protected void setRequestedClients(int requestedClients) {
		mRequestedClients = requestedClients;
	}

	/**
	 * Builds the helper with the current Unity activity on first use and returns that same helper
	 * afterwards.
	 */
	public static GameHelper getGameHelper(){
		if (mHelper == null) {
			mHelper = new GameHelper(UnityPlayer.currentActivity, mRequestedClients);
			mHelper.enableDebugLog(mDebugLog);
		}
		
		return mHelper;
	}
	
	//--- SINGLETON ------------------------------------------------------------
	private static UnityPlayerNativeActivityOverride mActivity;
	
	public static UnityPlayerNativeActivityOverride GetInstance() { 
		
		return mActivity; 
		
	}
	//--- ------------------------------------------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stored for GetInstance, and used by SetupGPG and MostrarBanner in place of this.
		mActivity = this;
		
	}
	
	public void SetupGPG(){
		
		getGameHelper().setup(mActivity);
		
		// Main Camera gets CompletouSetupGoogleGames as soon as setup returns; sign-in results
		// come separately through onSignInSucceeded or onSignInFailed.
		UnityPlayer.UnitySendMessage("Main Camera", "CompletouSetupGoogleGames", "ok");
	}
	
	private AdView adView;
	/**
	 * Set when the ad loads; MostrarBanner does nothing until then.
	 */
	private boolean temBanner;
	/**
	 * Whether adView is currently in the content layout.
	 */
	private boolean adicionouBannerView;
	
	public void SetupAdMobBanner(int alturaTela, String unitId, boolean modoTeste){
		// A banner from an earlier setup leaves the screen, so MostrarBanner adds the new one.
		if(adicionouBannerView){
			((ViewGroup) adView.getParent()).removeView(adView);
			adicionouBannerView = false;
		}
		if(adView != null){
			adView.destroy();
		}
		adView = new AdView(this);
		adView.setAdUnitId(unitId);
		// Size comes from the screen height passed in: 600 gives LEADERBOARD, 500 gives
		// FULL_BANNER and 400 gives BANNER.
		if(alturaTela >= 550){
			adView.setAdSize(AdSize.LEADERBOARD);
		}else{
			if(alturaTela >= 480){
				adView.setAdSize(AdSize.FULL_BANNER);
			}else{
				adView.setAdSize(AdSize.BANNER);
			}
		}
		
		AdListener listener = new AdListener(){
			 @Override
	         public void onAdLoaded() {
			 	temBanner = true;
	         }
		 };
		
		adView.setAdListener(listener);
		
		AdRequest adRequest;
		
		if(modoTeste){
			// Test mode registers the listed device as a test device.
			adRequest = new AdRequest.Builder().addTestDevice("3A3BD404C486A3A7CF8BD8FD994E05DD").build();
		}else{
			adRequest = new AdRequest.Builder().build();
		}
		
		
		// Loading is asynchronous, and temBanner turns true only in onAdLoaded.
		adView.loadAd(adRequest);
	}
	
	public void EsconderBanner(){	
		if(adView != null){
			// Hiding keeps the view attached, so MostrarBanner only has to make it visible again.
			adView.setVisibility(View.INVISIBLE);
			adView.setEnabled(false);
		}
	}
	
	public void MostrarBanner(){	
		if(adView != null && temBanner){
			// The view is added to the layout once a setup. Later calls just re-enable the view that
			// EsconderBanner hid.
			if(!adicionouBannerView){
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER|Gravity.TOP);
				mActivity.addContentView(adView, params);
				adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER|Gravity.TOP));
				adicionouBannerView = true;
			}else{
				adView.setEnabled(true);
				adView.setVisibility(View.VISIBLE);
			}	
		}
	}
	
	@Override
	public void onPause()
	{
		// The ad view pauses before the activity's own pause and resumes after its resume.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onDestroy()
	{
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// GamesServicesHelper.Start is reached only after getGameHelper has run.
		if(mHelper != null)
			GamesServicesHelper.Start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mHelper != null)
			mHelper.onStop();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);

		// The helper sees every result first. The billing branch below handles only request 1001,
		// the code IABHelper.startPurchase uses.
		if (mHelper != null)
			mHelper.onActivityResult(request, response, data);
		
		if(request == 1001){
			if(Activity.RESULT_OK == response){
				// A null data intent, or a non-OK activity result, sends ErroNoPlugin with ok.
				if (data == null) {
					UnityPlayer.UnitySendMessage(IABHelper.GetNomeGameObject(), "ErroNoPlugin", "ok");
		            return;
		        }else{
		            // A missing RESPONSE_CODE defaults to 0 and so counts as success.
		            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		            if(responseCode == IABHelper.BILLING_RESPONSE_RESULT_OK){
		            	String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			            
			            // Purchase data is parsed only after its signature verifies against the
			            // stored key.
			            if(!verificarAssinatura(purchaseData, dataSignature)){
			            	UnityPlayer.UnitySendMessage(IABHelper.GetNomeGameObject(), "ErroNoPlugin", "ok");
			            }else{
			            	if(purchaseData != null){
			            		try {
			            			JSONObject jo = new JSONObject(purchaseData);
			            			String developerPayload = jo.getString("developerPayload");
			            			// Only a payload equal to the one from the latest
			            			// startPurchase sends SucessoNaCompra with the full purchase
			            			// JSON.
			            			if(developerPayload.equals(IABHelper.getDeveloperPayload())){
			            				UnityPlayer.UnitySendMessage(IABHelper.GetNomeGameObject(), "SucessoNaCompra", jo.toString());
						            	return;
			            			}else{
			            				UnityPlayer.UnitySendMessage(IABHelper.GetNomeGameObject(), "ErroNoPlugin", "ok");
			            				return;
			            			}
								} catch (JSONException e) {
									e.printStackTrace();
									
								}
			            	}
			            	// Reached when parsing fails or the purchase data has no
			            	// developerPayload field.
			            	UnityPlayer.UnitySendMessage(IABHelper.GetNomeGameObject(), "ErroNoPlugin", "ok");
			            }
			        }else{
			        	// Failure codes map to ErroNoPlugin arguments: 1 gives cancelado, 7 gives
			        	// possui, 3 gives indisponivel and anything else gives ok.
			        	if(responseCode == IABHelper.BILLING_RESPONSE_RESULT_USER_CANCELED){
			        		UnityPlayer.UnitySendMessage(IABHelper.GetNomeGameObject(), "ErroNoPlugin", "cancelado");
		            	}else{
		            		if(responseCode == IABHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED){
			            		UnityPlayer.UnitySendMessage(IABHelper.GetNomeGameObject(), "ErroNoPlugin", "possui");
			            	}else{
			            		if(responseCode == IABHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE){
				            		UnityPlayer.UnitySendMessage(IABHelper.GetNomeGameObject(), "ErroNoPlugin", "indisponivel");
				            	}else{
				            		UnityPlayer.UnitySendMessage(IABHelper.GetNomeGameObject(), "ErroNoPlugin", "ok");
				            	}
			            	}
		            	}
		        	}
				}
			}else{
				UnityPlayer.UnitySendMessage(IABHelper.GetNomeGameObject(), "ErroNoPlugin", "ok");
			}
		}
	}
	
	/**
	 * Verifies a SHA1withRSA signature over the UTF-8 bytes of the purchase data, using the Base64
	 * X.509 public key from IABHelper.Setup. A null input, a decoding failure or any exception
	 * returns false.
	 */
	private static boolean verificarAssinatura(String purchaseData, String dataSignature){
		String chave = IABHelper.getChave();
		if(chave == null || purchaseData == null || dataSignature == null)
			return false;
		try {
			byte[] chaveBytes = Base64.decode(chave, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(chaveBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(purchaseData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(dataSignature, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public void onSignInFailed() {
		// Sign-in outcomes go to Main Camera, not to the billing GameObject.
		UnityPlayer.UnitySendMessage("Main Camera", "FalhouAoLogarNoGoogleGames", "ok");
	}
	
	@Override
	public void onSignInSucceeded() {
		
		UnityPlayer.UnitySendMessage("Main Camera", "LogouNoGoogleGames", "ok");	
		
	}

	/**
	 * True only when an active network exists and is both connected and available; no active
	 * network gives false.
	 */
	public static boolean TemConexao(){
		ConnectivityManager conMgr = (ConnectivityManager) UnityPlayer.currentActivity 
				.getSystemService(Context.CONNECTIVITY_SERVICE); 

		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo(); 

		if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable())
		    return true;
		return false;
	}
	
}
