/*
 * Holds two plain int constants for package state, with enabled as 1 and disabled as 0.
 */
package com.zalvotec.sdk.offline.core;

public class PackageStatus {
    public static final int ENABLED = 1;
    public static final int DISABLED = 0;
}
