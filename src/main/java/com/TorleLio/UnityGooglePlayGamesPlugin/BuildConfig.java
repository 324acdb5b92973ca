package com.TorleLio.UnityGooglePlayGamesPlugin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
