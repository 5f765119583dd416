package com.zalvotec.sdk.headerdress;

/**
 * Wrapper class for the resources.
 */
public final class R {
  private R() {} // prevent instantiation

}
