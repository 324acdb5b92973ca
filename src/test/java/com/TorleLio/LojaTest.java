/*
 * Runs the billing plug-ins under UnityGooglePlayGamesPlugin and UnityGoogleIABPlugin through the
 * same call sequences against the billing service that UnityExample binds, which never charges.
 * Purchase results are then fed to the activity's onActivityResult with data signed by an RSA key
 * made in the test. Only data signed with the configured key and carrying the latest developer
 * payload counts as a purchase. The two plug-ins differ only in their setup call and in how their
 * payload is reached.
 */
package com.TorleLio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.TorleLio.UnityGoogleIABPlugin.MainActivity;
import com.TorleLio.UnityGooglePlayGamesPlugin.IABHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.concurrent.Callable;

/** Both billing plug-ins, against the store's billing service stand-in, which answers unpaid. */
public class LojaTest extends PluginsBase {
	private static final String JOGOS = "UnityGooglePlayGamesPlugin.IABHelper.";
	private static final String PRIMEIRO = "UnityGoogleIABPlugin.MainActivity.";
	/**
	 * The JSON that GetProdutosDisponiveis takes, listing SKUs a and b.
	 */
	private static final String SKUS = "{\"produtos\":[{\"produtoSku\":\"a\"},{\"produtoSku\":\"b\"}]}";

	@Test
	public void gamesPluginBillingRunsUnpaid() throws Exception {
		lojaSemPagamento(JOGOS, JOGOS + "Setup chave");
	}

	@Test
	public void firstPluginBillingRunsUnpaid() throws Exception {
		// This plug-in acts on MainActivity, so it must be the current activity.
		UnityExample.iniciar(MainActivity.class);
		lojaSemPagamento(PRIMEIRO, PRIMEIRO + "SetChave chave");
	}

	private static void lojaSemPagamento(String plugin, String setup) throws Exception {
		chamar(setup, plugin + "Bind Loja", plugin + "GetProdutosDisponiveis " + SKUS, plugin + "GetProdutosComprados",
				plugin + "Comprar a", plugin + "Consumir t1", plugin + "Unbind", plugin + "Comprar a");
		// In order: bind, details for a and b as inapp, no owned purchases, the cancelled buy
		// screen, the refused consume, the unbind, then a purchase attempt after unbinding that
		// errors.
		recebeu("Loja.ConectouAoServico(ok)",
				"Loja.RecebeuDisponiveis([{\"productId\":\"a\",\"type\":\"inapp\"}, {\"productId\":\"b\",\"type\":\"inapp\"}])",
				"Loja.RecebeuComprados()", "Loja.ErroNoPlugin(cancelado)", "Loja.NaoConsumiu(ok)",
				"Loja.NaoConectouAoServico(ok)", "Loja.ErroNoPlugin(ok)");
	}

	@Test
	public void callsBeforeTheServiceConnectsAndMalformedJsonAreErrors() throws Exception {
		for (String plugin : new String[] { JOGOS, PRIMEIRO }) {
			if (plugin.equals(PRIMEIRO))
				UnityExample.iniciar(MainActivity.class);
			chamar(plugin.equals(JOGOS) ? JOGOS + "Setup chave" : PRIMEIRO + "SetChave chave");
			// Bind and the owned-purchases query run without waiting, so the query reaches the
			// plug-in before the service connects and errors first.
			UnityExample.invocar(plugin + "Bind Loja");
			UnityExample.invocar(plugin + "GetProdutosComprados");
			UnityExample.esperar();
			// Truncated JSON answers ErroNoPlugin, then NaoRecebeuDisponiveis.
			chamar(plugin + "GetProdutosDisponiveis {\"produtos\":[");
			recebeu("Loja.ErroNoPlugin(ok)", "Loja.ConectouAoServico(ok)", "Loja.ErroNoPlugin(ok)",
					"Loja.NaoRecebeuDisponiveis(ok)");
		}
	}

	@Test
	public void aPurchaseSucceedsOnlySignedWithTheKeyAndWithTheLatestPayload() throws Exception {
		KeyPair chaves = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// The public key is X.509-encoded, then Base64 with no line breaks, the form Setup and
		// SetChave take.
		String chave = Base64.encodeToString(chaves.getPublic().getEncoded(), Base64.NO_WRAP);
		resultadosDaCompra(JOGOS + "Setup " + chave, JOGOS, chaves, IABHelper::getDeveloperPayload);
		UnityExample.iniciar(MainActivity.class);
		resultadosDaCompra(PRIMEIRO + "SetChave " + chave, PRIMEIRO, chaves,
				() -> ((com.TorleLio.UnityGoogleIABPlugin.IABHelper) campo(PRIMEIRO + "mHelper").get(null)).getDeveloperPayload());
	}

	private static void resultadosDaCompra(String setup, String plugin, KeyPair chaves, Callable<String> payload) throws Exception {
		chamar(setup, plugin + "Bind Loja", plugin + "Comprar a");
		// Each Comprar makes a new payload and ends in a cancelled buy screen; antiga holds the
		// first payload and atual the second.
		String antiga = compra(payload.call());
		chamar(plugin + "Comprar a");
		String atual = compra(payload.call());
		ShadowActivity jogo = shadowOf(UnityPlayer.currentActivity);
		// Only this result succeeds: the latest data, signed with the configured key.
		jogo.callOnActivityResult(1001, Activity.RESULT_OK, paga(atual, assinar(chaves, atual)));
		// The latest data under the signature of other data, then old data signed correctly, then
		// no data, then RESULT_CANCELED: each answers ErroNoPlugin(ok).
		jogo.callOnActivityResult(1001, Activity.RESULT_OK, paga(atual, assinar(chaves, antiga)));
		jogo.callOnActivityResult(1001, Activity.RESULT_OK, paga(antiga, assinar(chaves, antiga)));
		jogo.callOnActivityResult(1001, Activity.RESULT_OK, null);
		jogo.callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
		// Codes 1, 7 and 3 are expected to give cancelado, possui and indisponivel, and 6 the
		// plain ok error.
		for (int codigo : new int[] { 1, 7, 3, 6 })
			jogo.callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", codigo));
		recebeu("Loja.ConectouAoServico(ok)", "Loja.ErroNoPlugin(cancelado)", "Loja.ErroNoPlugin(cancelado)",
				"Loja.SucessoNaCompra(" + new JSONObject(atual) + ")",
				"Loja.ErroNoPlugin(ok)", "Loja.ErroNoPlugin(ok)", "Loja.ErroNoPlugin(ok)", "Loja.ErroNoPlugin(ok)",
				"Loja.ErroNoPlugin(cancelado)", "Loja.ErroNoPlugin(possui)", "Loja.ErroNoPlugin(indisponivel)",
				"Loja.ErroNoPlugin(ok)");
	}

	private static String compra(String developerPayload) {
		// Purchase data for SKU a with token t1, carrying the given payload.
		return "{\"productId\":\"a\",\"purchaseToken\":\"t1\",\"developerPayload\":\"" + developerPayload + "\"}";
	}

	/** The store's answer for a paid purchase: made here only, signed with the test's own key. */
	private static Intent paga(String dados, String assinatura) {
		// A paid answer: response code 0, with the purchase data and its signature as extras.
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", dados)
				.putExtra("INAPP_DATA_SIGNATURE", assinatura);
	}

	private static String assinar(KeyPair chaves, String dados) throws Exception {
		// SHA1withRSA over the UTF-8 bytes, Base64 without wrapping, the same encoding as the key.
		Signature assinatura = Signature.getInstance("SHA1withRSA");
		assinatura.initSign(chaves.getPrivate());
		assinatura.update(dados.getBytes("UTF-8"));
		return Base64.encodeToString(assinatura.sign(), Base64.NO_WRAP);
	}
}
