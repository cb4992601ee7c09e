package com.ralsavo.android.babyadopter.lite;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralsavo.android.babyadopter.lite";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "9.39.1";
  public static final int VERSION_CODE = 19149391;
}
