package com.zalvotec.sdk.filestore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.zalvotec.sdk.filestore";
  public static final String buildType = "release";
  public static final int versionCode = 20201;
  public static final String versionName = "2.2.1";
}
