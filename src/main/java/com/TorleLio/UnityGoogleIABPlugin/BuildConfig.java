package com.TorleLio.UnityGoogleIABPlugin;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
