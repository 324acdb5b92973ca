/*
 * Bridges Unity scripts to the Play Store in-app billing service through static entry points that
 * all route to one shared instance. Setup creates that instance and stores the public key. Bind
 * records the receiving Unity GameObject and binds the service, and the connection callback stores
 * the remote interface used by every billing call. Results go back to Unity as UnitySendMessage
 * calls to that GameObject, with ErroNoPlugin as the common failure message. A purchase starts
 * here, but its outcome arrives in the activity's onActivityResult under request code 1001, which
 * reads the key and developer payload kept in this class's static fields.
 */
package com.TorleLio.UnityGooglePlayGamesPlugin;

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

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IABHelper  implements ServiceConnection
{

	private static final String TAG = "IABHelper";
	
	/**
	 * Name of the Unity GameObject that receives every message; set by Bind and also read by the
	 * activity when it reports purchase results.
	 */
	private static String gameObject;
	
	public static String GetNomeGameObject(){
		return gameObject;
	}
	
	private static IABHelper instancia;
	private static ServiceConnection mServiceConn;
	private IInAppBillingService mService;
	/**
	 * Base64 public key stored by Setup and read by the activity to verify purchase signatures.
	 */
	private static String chave;
	/**
	 * Payload of the most recent startPurchase; the activity compares it with the payload inside
	 * the returned purchase data.
	 */
	private static String developerPayload;
	/**
	 * Billing response codes, compared against RESPONSE_CODE values here and in the activity.
	 */
	public static int BILLING_RESPONSE_RESULT_OK = 0;
	public static int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	
	/**
	 * Creates the shared instance only on the first call, and the instance is also its own
	 * ServiceConnection; later calls only replace the key. Must run before the other static entry
	 * points, which all dereference instancia.
	 */
	public static void Setup(String novaChave){
		if(instancia == null){
			instancia = new IABHelper();
			mServiceConn = instancia;
		}
		
		chave = novaChave;
	}
	
	public static String getChave(){
		return chave;
	}
	
	public static String getDeveloperPayload(){
		return developerPayload;
	}
	
	public void bind(){
		// Binds to the billing service by explicit package; the connection arrives asynchronously
		// in onServiceConnected, so billing calls made right after Bind still find mService null.
		UnityPlayer.currentActivity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	public void unbind(){
		// Unbinds only once a connection has delivered a service interface.
		if (mService != null) {
			UnityPlayer.currentActivity.unbindService(mServiceConn);
		}
	}
	
	/**
	 * Gate for the static entry points: while no service is connected it returns false and sends
	 * ErroNoPlugin to Unity.
	 */
	public boolean temServico(){
		boolean resposta = false;
		
		if(mService != null){
			resposta = true;
		}else{
			DeuErro();
		}
		
		return resposta;
	}
	
	public boolean consumir(String compra){
		boolean resultado = false;
		try {
			// Consumes the purchase named by the token passed in, using billing API version 3.
			// Only response 0 counts as success; a RemoteException sends ErroNoPlugin and yields
			// false.
			int response = mService.consumePurchase(3, UnityPlayer.currentActivity.getPackageName(), compra);
			if(response == BILLING_RESPONSE_RESULT_OK)
				resultado = true;
		} catch (RemoteException e) {
			e.printStackTrace();
			DeuErro();
		}
		
		return resultado;
	}
	
	/**
	 * Builds a SKU list from JSON and queries its details, e.g.
	 * {"produtos":[{"produtoSku":"a"},{"produtoSku":"b"}]} gives the list [a, b]. Returns
	 * DETAILS_LIST joined by ArrayList.toString. It returns null after sending ErroNoPlugin on
	 * malformed JSON, a non-OK response or a RemoteException.
	 */
	public String getAvailable(String skusString){
		ArrayList<String> skuList = new  ArrayList<String>();
		try{
			JSONObject jsnobject = new JSONObject(skusString);
			if(jsnobject != null) {
	            JSONArray jsonArray = jsnobject.getJSONArray("produtos");
                for (int j = 0; j < jsonArray.length(); j++) {
                    skuList.add(jsonArray.getJSONObject(j).getString("produtoSku"));
                }
	        }
		}catch(JSONException e){
			e.printStackTrace();
			DeuErro();
			return null;
		}
		
		Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        	
        try {
			Bundle skuDetails = mService.getSkuDetails(3, UnityPlayer.currentActivity.getPackageName(), "inapp", querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");
			
			if(response == BILLING_RESPONSE_RESULT_OK) {
			   ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
			   return responseList.toString();
			}else{
				DeuErro();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			DeuErro();
		}
       
        return null;
	}
	
	/**
	 * Sends the SKUs of owned in-app items to Unity in RecebeuComprados, appended back to back
	 * with no separator. For example, owned a1 and b2 give "a1b2", and no items give "". A
	 * non-zero response sends nothing.
	 */
	public void getPurchases(){
		Bundle ownedItems;
		try {
			// A null continuation token asks for the first page of owned items.
			ownedItems = mService.getPurchases(3, UnityPlayer.currentActivity.getPackageName(), "inapp", null);
		
		int response = ownedItems.getInt("RESPONSE_CODE");
		if(response == 0) {
           ArrayList<String> ownedSkus =
              ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
           ArrayList<String>  purchaseDataList =
              ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
           ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
           
           String comprados = "";
           
           // ownedSkus is indexed by position in the purchase data list, since the billing
           // response returns the two lists in parallel.
           for (int i = 0; i < purchaseDataList.size(); ++i) {
              String sku = ownedSkus.get(i);
              comprados += sku;
           }
           
           UnityPlayer.UnitySendMessage(gameObject, "RecebeuComprados", comprados);
        }
		
		
		} catch (RemoteException e) {
			e.printStackTrace();
			// A RemoteException sends both NaoRecebeuComprados and ErroNoPlugin.
			UnityPlayer.UnitySendMessage(gameObject, "NaoRecebeuComprados", "ok");
			DeuErro();
		}
	}
	
	/**
	 * Launches the Play Store purchase flow for one SKU; the result returns to the activity's
	 * onActivityResult under request code 1001.
	 */
	public void startPurchase(String sku){
		Bundle buyIntentBundle;
		try {
			
			Time time = new Time();
			time.setToNow();
			// The payload is the hash code of a Time set to now. It is kept statically so the
			// activity can match it against the developerPayload in the returned purchase data.
			developerPayload = String.valueOf(time.hashCode());
			
			buyIntentBundle = mService.getBuyIntent(3, UnityPlayer.currentActivity.getPackageName(),
					sku, "inapp", developerPayload);
			
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			
			if(response == BILLING_RESPONSE_RESULT_OK){
				if(buyIntentBundle != null){
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					try {
						// Returning after a successful launch skips the trailing DeuErro.
						UnityPlayer.currentActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
						return;
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
				}
			}else{
				// An already-owned SKU sends ProdutoJaAdquirido and then also falls through to
				// ErroNoPlugin.
				if(response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED){
					UnityPlayer.UnitySendMessage(gameObject, "ProdutoJaAdquirido", "ok");
				}
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// Reached by every path that did not launch the purchase flow.
		DeuErro();
		
	}
	
	public void DeuErro(){	
		UnityPlayer.UnitySendMessage(gameObject, "ErroNoPlugin", "ok");
	}
	
	/**
	 * Stores the remote interface and sends ConectouAoServico; after this, temServico passes.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
	   mService = IInAppBillingService.Stub.asInterface(service);
	   UnityPlayer.UnitySendMessage(gameObject, "ConectouAoServico", "ok");
	}

	public void onServiceDisconnected(ComponentName name) {
	   // Clearing mService makes temServico fail, so every entry point stops until the service
	   // reconnects.
	   mService = null;
	   UnityPlayer.UnitySendMessage(gameObject, "NaoConectouAoServico", "ok");
	}
	
	/**
	 * Records the GameObject before binding, because the connection callback already sends
	 * messages to it.
	 */
	public static void Bind(String nomeGO){
		gameObject = nomeGO;
		
		instancia.bind();
	}
	
	public static void Unbind(){
		instancia.unbind();
	}
	
	public static void Comprar(String sku){
		if(instancia.temServico()){
			instancia.startPurchase(sku);
		}
	}
	
	/**
	 * Consuming and product queries run on the UI thread and report back later. Comprar and
	 * GetProdutosComprados run on the calling thread.
	 */
	public static void Consumir(final String compra){
		if(instancia.temServico()){
			
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				
				public void run() {		
					if(instancia.consumir(compra)){
						UnityPlayer.UnitySendMessage(gameObject, "Consumiu", "ok");
					}else{
						UnityPlayer.UnitySendMessage(gameObject, "NaoConsumiu", "ok");
					}
					
				}
			});
			

		}
	}
	
	public static void GetProdutosDisponiveis(final String skusString){
		if(instancia.temServico()){
						
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		 		
		 		public void run() {
		 				
		 			String disponiveis = instancia.getAvailable(skusString);
		 			if (disponiveis != null) {
		 				UnityPlayer.UnitySendMessage(gameObject, "RecebeuDisponiveis", disponiveis);
		 			}else{
		 				UnityPlayer.UnitySendMessage(gameObject, "NaoRecebeuDisponiveis", "ok");
		 			}
		 				
		 		}
		 	});
			
		}
	}
	
	public static void GetProdutosComprados(){
		if(instancia.temServico()){
			instancia.getPurchases();
		}
	}
	
	
}
