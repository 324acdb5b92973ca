/*
 * Talks to the Google Play in-app billing service, API version 3, over a bound service connection
 * to query products, list purchases, start a purchase and consume one. bind asks the Play Store
 * package to connect; the service stub arrives in onServiceConnected and is cleared in
 * onServiceDisconnected. Callers check temServico first, since every billing call here goes
 * through that stub. Failure paths call DeuErro, which does nothing in this class, so any
 * reporting happens only in an override. startPurchase records a developer payload, and the key
 * passed in is kept for callers that verify purchase results.
 */
package com.TorleLio.UnityGoogleIABPlugin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.format.Time;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IABHelper implements ServiceConnection {
	
	private String TAG = "IABHelper"; // just for debugging
	
	public static int
	BILLING_RESPONSE_RESULT_OK = 0,
	BILLING_RESPONSE_RESULT_USER_CANCELED = 1,
	BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3,
	BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4,
	BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5,
	BILLING_RESPONSE_RESULT_ERROR = 6,
	BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7,
	BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	
	/**
	 * Payload of the latest startPurchase, null until one runs; a purchase result is compared
	 * against it.
	 */
	private String developerPayload;
	/**
	 * Base64 public key given at construction; this class only stores it and hands it out through
	 * getChave.
	 */
	private String chave;

	public String getChave() {
		return chave;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	private ServiceConnection mServiceConn;
	private IInAppBillingService mService;
	private Activity mActivity;

	IABHelper(Activity activity, String chaveBase64) {
		chave = chaveBase64;
		mActivity = activity;
		// The helper is its own connection, so the callbacks below receive the billing service
		// binder.
		mServiceConn = this;
	}

	public void bind() {
		// Setting the package makes the intent explicit, which bindService needs on Android 5.0
		// and later.
		mActivity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn,
                Context.BIND_AUTO_CREATE);
	}

	public void unbind() {
		// Unbinds only while a stub is held; after a disconnect mService is null and nothing is
		// unbound.
		if (mService != null) {
			mActivity.unbindService(mServiceConn);
		}
	}
	
	public boolean temServico() {
		// A false result has already been reported through DeuErro, so callers just skip their
		// call.
		if (mService != null)
			return true;
		else {
			DeuErro();
			return false;
		}
	}
	
	public boolean consumir(String compra) {
		
		Log.d(TAG, "chamou o consumir, tolen: " + compra);
		
		try {
            // Consumption takes the purchase token; a nonzero response code returns false without
            // calling DeuErro, while a RemoteException does call it.
            int response = mService.consumePurchase(3, mActivity.getPackageName(), compra);
            if(response == BILLING_RESPONSE_RESULT_OK) {
            	Log.d(TAG, "consumiu");
            	return true;
            }
        }
        catch(RemoteException e) {
            Log.d(TAG, "erro ao tentar consumir");
            e.printStackTrace();
            DeuErro();
        }
		
		return false;
	}

	public String getAvailable(String skusString) {
		Log.d(TAG, "chamou o getAvailable");
		Log.d(TAG, skusString);

		ArrayList<String> skuArray = new ArrayList<String>();
		try {
			// Expects input such as {"produtos":[{"produtoSku":"a"},{"produtoSku":"b"}]}, which
			// yields the list [a, b]; malformed JSON or a missing key reports an error and returns
			// null.
			JSONObject jsnobject = new JSONObject(skusString);
			if (jsnobject != null) {
				JSONArray jsonArray = jsnobject.getJSONArray("produtos");

				for (int i = 0; i < jsonArray.length(); i++) {
	                JSONObject object = jsonArray.getJSONObject(i);

	                skuArray.add(object.getString("produtoSku"));
	            }
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			DeuErro();
			return null;
		}

		Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuArray);
        try {
            // DETAILS_LIST holds one JSON string per SKU the store knows, and the result is that
            // list's toString, for example "[{...}, {...}]".
            Bundle skuDetails = mService.getSkuDetails(3, mActivity.getPackageName(), "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if(response == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                
                Log.d(TAG, responseList.toString());
                
                return responseList.toString();
            }
            else
            	DeuErro();
        }
        catch(RemoteException e) {
        	e.printStackTrace();
            DeuErro();
        }
        
        return null;
	}

	/**
	 * Returns the owned SKUs joined with no separator, or null on a nonzero code or a
	 * RemoteException.
	 */
	public String getPurchases() {
		Log.d(TAG, "chamou o getPurchases");
		
		try {
            // A null continuation token asks only for the first page of owned items.
            Bundle ownedItems = mService.getPurchases(3, mActivity.getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            
            if(response == 0) {
                ArrayList<String> ownedSkus =
                ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList =
                   ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String>  signatureList =
                   ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                // For owned SKUs a and b the result is "ab"; with none owned it is the empty
                // string, not null, while a nonzero code returns null without calling DeuErro.
                String comprados = "";
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList != null ? signatureList.get(i) : null;
                    String sku = ownedSkus.get(i);
                    comprados += sku;
                }
                return comprados;
            }
        } catch (RemoteException e) {
        	Log.d(TAG, "erro no getPurchases");
            e.printStackTrace();
            DeuErro();
        }

        return null;
	}

	public void startPurchase(String sku) {
		Log.d(TAG, "chamou o startPurchase");
		
		try {
			Time now = new Time();
			now.setToNow();
			
			// The payload is the current time's hash as a decimal string, stored before the
			// request so the purchase result can be compared with it.
			developerPayload = String.valueOf(now.hashCode());
			Log.d(TAG, "payload: " + developerPayload);
			
			Bundle buyIntentBundle = mService.getBuyIntent(3, mActivity.getPackageName(), sku, "inapp", developerPayload);
			if (buyIntentBundle != null) {
				
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
	            try {
					// Request code 1001 is the one MainActivity.onActivityResult checks to handle
					// the purchase result.
					mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
					        1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
					        Integer.valueOf(0));
				} catch (IntentSender.SendIntentException e) {
					Log.d(TAG, "startIntentSenderForResult");
					e.printStackTrace();
					DeuErro();
				}
			}
			else
				DeuErro();
        }
        catch(RemoteException e) {
        	Log.d(TAG, "erro no getBuyIntent");
            e.printStackTrace();
            DeuErro();
        }
	}

	/**
	 * Empty hook that every failure path reaches; the subclass in MainActivity sends ErroNoPlugin
	 * from it.
	 */
	public void DeuErro () {
		
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d(TAG, "conectou ao servico");
		// asInterface wraps the binder in the proxy that all billing calls go through.
		mService = IInAppBillingService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d(TAG, "disconectou do servico");
		mService = null;
	}

	
}
