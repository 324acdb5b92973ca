package com.TorleLio.BannerTelaCheia;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
