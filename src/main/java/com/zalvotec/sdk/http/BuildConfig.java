package com.zalvotec.sdk.http;

public final class BuildConfig {
  public static final boolean isDebug = true;
  public static final String LIBRARY_PACKAGE = "com.zalvotec.sdk.http";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 20505;
  public static final String VERSION_NAME = "2.5.5";
}
