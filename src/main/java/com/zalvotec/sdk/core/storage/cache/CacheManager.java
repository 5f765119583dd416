/*
 * Lazily creates the single RxCache in the rxcache folder of the app cache directory using
 * double-checked locking. The volatile field makes the fully built instance visible to other
 * threads.
 */
package com.zalvotec.sdk.core.storage.cache;

import com.zalvotec.sdk.core.base.WBContext;

import java.io.File;

/**
 * Description: 缓存入口。RxCache 的文件放在应用缓存目录的 rxcache 子目录下。
 */
public class CacheManager {

    private static volatile RxCache rxCache;

    public static RxCache getRxCacheInstance() {
        if (rxCache == null) {
            synchronized (CacheManager.class) {
                if (rxCache == null) {
                    rxCache = new RxCache(new File(WBContext.getAppContext().getCacheDir(), "rxcache"));
                }
            }
        }
        return rxCache;
    }
}
