/*
 * Contract for serving web requests from local packages: presence check by URL and type, response,
 * file path and validator.
 */
package com.zalvotec.sdk.offline.core;

import android.webkit.WebResourceResponse;

public interface ResourceManager {

    boolean hasResource(String url, int webType);

    WebResourceResponse getResponse(String url);

    String getResourcePath(String url);

    void setValidator(PackageValidator packageValidator);
}
