package com.zalvotec.sdk.widget.videocache.headers;

import java.util.Map;

/**
 * Injects any headers to http requests.
 *
 */
public interface HeaderInjector {

    /**
     * Gets map of HTTP headers.
     *
     * @param url source url for connection e.g. [http://example.com].
     * @return not null map of headers where [key] is header label and [value] is header value.
     */
    Map<String, String> getHeaders(String url);
}
