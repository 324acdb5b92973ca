package com.TorleLio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.TorleLio.UnityGooglePlayGamesPlugin.UnityPlayerNativeActivityOverride;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each test starts the game as Unity does, with the plug-ins' shared instances, which outlive an
 * activity, let go of, and calls them through UnityExample.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginsBase {
	protected ActivityController<? extends Activity> jogo;

	@Before
	public void iniciarJogo() throws Exception {
		for (String instancia : new String[] { "UnityGooglePlayGamesPlugin.UnityPlayerNativeActivityOverride.mHelper",
				"BannerTelaCheia.BannerActivity.banner", "UnityGooglePlayGamesPlugin.AdmobInterstitialHelper.bannerHelper",
				"UnityGooglePlayGamesPlugin.IABHelper.instancia", "UnityGoogleIABPlugin.MainActivity.mHelper" })
			campo(instancia).set(null, null);
		UnityPlayer.messages.clear();
		jogo = UnityExample.iniciar(UnityPlayerNativeActivityOverride.class);
	}

	/** Leaves the game's activity with no active network. */
	protected static void semRede() {
		shadowOf((ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** The static field that "Package.Class.field" names. */
	protected static Field campo(String nome) throws Exception {
		int dot = nome.lastIndexOf('.');
		Field field = Class.forName("com.TorleLio." + nome.substring(0, dot)).getDeclaredField(nome.substring(dot + 1));
		field.setAccessible(true);
		return field;
	}

	protected static void chamar(String... linhas) throws Exception {
		for (String linha : linhas)
			UnityExample.chamar(linha);
	}

	/** Checks the messages Unity got since the last check, in order. */
	protected static void recebeu(String... esperadas) {
		List<String> recebidas;
		synchronized (UnityPlayer.messages) {
			recebidas = new ArrayList<String>(UnityPlayer.messages);
			UnityPlayer.messages.clear();
		}
		assertEquals(Arrays.asList(esperadas), recebidas);
	}
}
