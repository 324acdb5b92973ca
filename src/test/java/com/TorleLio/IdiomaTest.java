/*
 * With a pt-rBR configuration, GetIdioma sends the bare language code "pt" to the named Unity
 * object.
 */
package com.TorleLio;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class IdiomaTest extends PluginsBase {
	@Test
	@Config(qualifiers = "pt-rBR")
	public void getIdiomaSendsTheLanguageCodeWithoutRegion() throws Exception {
		chamar("UnityLanguagePlugin.Idioma.GetIdioma Canvas");
		recebeu("Canvas.AlterarIdioma(pt)");
	}
}
