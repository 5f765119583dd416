/*
 * Answers WebView requests from installed offline packages when WBPackageManager has one for the
 * URL, and otherwise lets the default WebViewClient fetch it from the network.
 */
package com.zalvotec.sdk.offline;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvotec.sdk.log.WBLogger;

public class WBOfflineWebViewClient extends WebViewClient {

    private WebResourceResponse getWebResourceResponse(String url) {
        try {
            return WBPackageManager.getInstance().resolveResponse(url);
        } catch (Exception e) {
            // Any exception is logged and treated as "no local copy", including one thrown before
            // the manager has been initialised, so the page falls back to the network.
            WBLogger.logCustom(2, "error",
                    "WBOfflineWebViewClient", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only the URL is passed on, so the request method and headers play no part in the lookup.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse webResourceResponse = getWebResourceResponse(url);

        // A null means no installed package answered, and super lets WebView load the resource
        // itself.
        if (webResourceResponse == null) {
            WBLogger.tag("WBPackageManager").d("  request from remote , " + url);
            return super.shouldInterceptRequest(view, url);
        }
        return webResourceResponse;
    }
}
