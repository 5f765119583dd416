package com.zalvotec.sdk.router;

//2,2,2,1
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.zalvotec.sdk.router";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 202021;
  public static final String VERSION_NAME = "2.2.2.1";
}
