// Stand-in for the store app's billing service, which only the store ships: it answers as for a
// player who pays nothing. Product details for the SKUs asked for, no purchases owned, a buy
// screen that answers USER_CANCELED, and ITEM_NOT_OWNED for any token consumed.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingServiceStandIn extends IInAppBillingService.Stub {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private final Context context;

	public InAppBillingServiceStandIn(Context context) {
		this.context = context;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
				details.add(new JSONObject().put("productId", sku).put("type", type).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Bundle answer = answer(BILLING_RESPONSE_RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent(context, BuyScreen.class).putExtra("sku", sku);
		Bundle answer = answer(BILLING_RESPONSE_RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = answer(BILLING_RESPONSE_RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return answer;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	private static Bundle answer(int responseCode) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}

	/** The store's buy screen: the player does not pay, so it answers USER_CANCELED. */
	public static class BuyScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED));
			finish();
		}
	}
}
