/*
 * Declares installing a PackageInfo, flagged as precache or not, returning a boolean result.
 */
package com.zalvotec.sdk.offline.core;

public interface PackageInstaller {

    boolean install(PackageInfo packageInfo, boolean isPrecache);
}
