/*
 * Reads the device's default language code, such as "pt", and sends it to a named Unity
 * GameObject's AlterarIdioma method.
 */
package com.TorleLio.UnityLanguagePlugin;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class Idioma {
    public static void GetIdioma(String NomeGameObject)
    {
        String Idioma = Locale.getDefault().getLanguage();
        UnityPlayer.UnitySendMessage(NomeGameObject,"AlterarIdioma",Idioma);
    }
}
