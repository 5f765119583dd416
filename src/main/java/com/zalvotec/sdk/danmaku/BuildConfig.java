package com.zalvotec.sdk.danmaku;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.zalvotec.sdk.danmaku";
  public static final String buildType = "release";
  public static final int versionCode = -1;
  public static final String versionName = "";
}
