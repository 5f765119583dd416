/*
 * Supplies no extra HTTP headers; each call returns a new, empty, mutable HashMap.
 */
package com.zalvotec.sdk.widget.videocache.headers;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link HeaderInjector} that returns empty map.
 *
 */
public class EmptyHeadersInjector implements HeaderInjector {

    @Override
    public Map<String, String> getHeaders(String url) {
        return new HashMap<>();
    }
}
