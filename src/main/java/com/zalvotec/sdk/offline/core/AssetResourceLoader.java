package com.zalvotec.sdk.offline.core;

/**
 * Use for pre-cache resource.
 */
public interface AssetResourceLoader {

    PackageInfo load(String packageId);
}
