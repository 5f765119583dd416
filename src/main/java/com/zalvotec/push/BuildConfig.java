package com.zalvotec.push;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.zalvotec.push";
  public static final String BUILD_TYPE = "release";
}
