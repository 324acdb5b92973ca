package com.TorleLio.MussoumanoGame;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.TorleLio.MussoumanoGame";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 200159;
  public static final String VERSION_NAME = "3.27";
}
