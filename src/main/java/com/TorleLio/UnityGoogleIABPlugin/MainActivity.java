/*
 * Unity-facing entry points for in-app billing: static methods called from the game drive one
 * shared IABHelper and answer through UnitySendMessage to the object named in Bind. SetChave must
 * run before the helper is first built, because Setup hands the key to it. Bind must run before
 * Comprar, Consumir and the product queries, which use the helper without creating it. A purchase
 * returns through onActivityResult, where the signed data is checked against the key and the saved
 * payload before SucessoNaCompra carries the purchase JSON.
 */
package com.TorleLio.UnityGoogleIABPlugin;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class MainActivity extends UnityPlayerNativeActivity {

	private static IABHelper mHelper;
	private static String TAG = "Plugin do IAB";
	
	/**
	 * gameObject is set by Bind and names the receiver of every message sent below.
	 */
	private static String chave, gameObject;
	
	public static void SetChave(String pubKey) {
		chave = pubKey;
	}
	
	/**
	 * Decodes the Base64 X.509 public key, then checks the Base64 signature over the UTF-8 bytes
	 * of the data with SHA1withRSA; any null argument or any exception, such as bad Base64 or a
	 * malformed key, gives false.
	 */
	private static boolean verificarAssinatura(String chaveBase64, String dados, String assinatura) {
		if (chaveBase64 == null || dados == null || assinatura == null)
			return false;
		try {
			byte[] chaveBytes = Base64.decode(chaveBase64, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(chaveBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(dados.getBytes("UTF-8"));
			return sig.verify(Base64.decode(assinatura, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private static void Setup() {

		// The anonymous subclass sends Unity messages after the base callbacks update the service
		// stub, and it turns DeuErro into ErroNoPlugin.
		mHelper = new IABHelper(UnityPlayer.currentActivity, chave) {
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				super.onServiceConnected(name, service);

				UnityPlayer.UnitySendMessage (gameObject, "ConectouAoServico", "ok");
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				super.onServiceDisconnected(name);
				
				UnityPlayer.UnitySendMessage (gameObject, "NaoConectouAoServico", "ok");
			}
			
			@Override
			public void DeuErro() {
				UnityPlayer.UnitySendMessage (gameObject, "ErroNoPlugin", "ok");
			}
		};
	}
	
	public static void Bind(String nomeGO) {
		gameObject = nomeGO;
		
		// The helper is created once and reused; a later Bind with another name only changes where
		// messages go, since the subclass reads the static gameObject.
		if (mHelper == null)
			Setup();
		
		mHelper.bind();
	}
	
	public static void Unbind() {
		// A helper created here holds no service, so Unbind before any Bind unbinds nothing.
		if (mHelper == null)
			Setup();
		
		mHelper.unbind();
	}

	public static void Comprar(String sku) {
		if (mHelper.temServico())
			mHelper.startPurchase(sku);
	}
	
	public static void Consumir(final String compra) {
		if (mHelper.temServico()) {
			
			// Consumption and the details query run on the UI thread and reply from there, while
			// the purchase list below runs on the calling thread.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			    public void run() {
					if(mHelper.consumir(compra))
						UnityPlayer.UnitySendMessage (gameObject, "Consumiu", "ok");
					else
						UnityPlayer.UnitySendMessage (gameObject, "NaoConsumiu", "ok");
			    }
			});
			
		}
	}
	
	public static void GetProdutosDisponiveis(final String skusString) {
		if (mHelper.temServico()) {
			
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			    public void run() {
					String disponiveis = mHelper.getAvailable(skusString);
					
					if (disponiveis != null)
						UnityPlayer.UnitySendMessage (gameObject, "RecebeuDisponiveis", disponiveis);
					else
						UnityPlayer.UnitySendMessage (gameObject, "NaoRecebeuDisponiveis", "ok");
			    }
			});
			
		}
	}
	
	public static void GetProdutosComprados() {
		if (mHelper.temServico()) {
			String comprados = mHelper.getPurchases();
			if (comprados != null)
				UnityPlayer.UnitySendMessage (gameObject, "RecebeuComprados", comprados);
			else
				UnityPlayer.UnitySendMessage (gameObject, "NaoRecebeuComprados", "ok");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {

		// Only the request code used by startPurchase is handled; other results are ignored.
		if (requestCode == 1001) {
			// Any activity result other than RESULT_OK falls to the outer else and sends a plain
			// ErroNoPlugin.
			if (resultCode == RESULT_OK) {
				
				if (data == null)
					UnityPlayer.UnitySendMessage (gameObject, "ErroNoPlugin", "ok");
				else {
			
				// A missing RESPONSE_CODE extra reads as 0, the same as OK.
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				if (responseCode == IABHelper.BILLING_RESPONSE_RESULT_OK) {
				 
					String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				 	String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				 	
				 	// The signature is checked before parsing, so data whose signature fails never
				 	// reaches the payload check.
				 	if (!verificarAssinatura(mHelper.getChave(), purchaseData, dataSignature))
				 		UnityPlayer.UnitySendMessage (gameObject, "ErroNoPlugin", "ok");
				 	else {
				 		
				 	 try {
						 if (purchaseData != null) {
							 JSONObject jo = new JSONObject(purchaseData);
							 String produtoNome = jo.getString("productId");
							 // compraSku holds the purchase token, the value Consumir passes on;
							 // Unity receives it inside the full JSON.
							 String compraSku = jo.getString("purchaseToken");
							 String developerPayload = jo.getString("developerPayload");

							 // Verify that the developer payload of the purchase is correct
							 if (developerPayload.equals(mHelper.getDeveloperPayload()))
								 
								 UnityPlayer.UnitySendMessage (gameObject, "SucessoNaCompra", jo.toString());
							 else
								 UnityPlayer.UnitySendMessage (gameObject, "ErroNoPlugin", "ok");

						 }
						 else
							 UnityPlayer.UnitySendMessage (gameObject, "ErroNoPlugin", "ok");
				 	 } catch (JSONException e) {
						 e.printStackTrace();
						 UnityPlayer.UnitySendMessage (gameObject, "ErroNoPlugin", "ok");
					 }
				   }
				}
				else if (responseCode == IABHelper.BILLING_RESPONSE_RESULT_USER_CANCELED) {
					// Each known failure code puts a reason word in the message argument, and any
					// other code sends ok.
					UnityPlayer.UnitySendMessage (gameObject, "ErroNoPlugin", "cancelado");
				}
				else if (responseCode == IABHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
					UnityPlayer.UnitySendMessage (gameObject, "ErroNoPlugin", "possui");
				}
				else if (responseCode == IABHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {
					UnityPlayer.UnitySendMessage (gameObject, "ErroNoPlugin", "indisponivel");
				}
				else
					UnityPlayer.UnitySendMessage (gameObject, "ErroNoPlugin", "ok");
				}
				
			} else
				UnityPlayer.UnitySendMessage (gameObject, "ErroNoPlugin", "ok");

		}
	}
	
}
