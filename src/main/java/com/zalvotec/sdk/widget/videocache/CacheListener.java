package com.zalvotec.sdk.widget.videocache;

import java.io.File;

/**
 * Listener for cache availability.
 *
 */
public interface CacheListener {

    /**
     * Called on the main thread each time the cached share of {@code url} grows, and with 100 once
     * the complete file is in place.
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
