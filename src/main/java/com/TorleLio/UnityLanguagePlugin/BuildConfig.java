package com.TorleLio.UnityLanguagePlugin;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
