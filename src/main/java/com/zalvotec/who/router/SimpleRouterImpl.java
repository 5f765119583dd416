/*
 * Routes a URI string by scheme before handing it to the inherited AbstractRouter navigation.
 * Wanba URIs are completed with URIParserUtil.assemblyUriWithHost. HTTP and HTTPS URLs are
 * URL-encoded and carried as the url query parameter of URIProtocol.TARGET_URI_WEBVIEWINNER. A
 * null or empty string, a missing scheme or any other scheme does nothing. The Activity variant
 * adds a request code.
 */
package com.zalvotec.who.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zalvotec.who.router.util.URIParserUtil;
import com.zalvotec.who.router.util.URIProtocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 展示webview 和原生的采用不同的路由方式的
 * http/https 会走webview内容，wanba 协议按原生路由打开。
 */

class SimpleRouterImpl extends AbstractRouter implements Router {
    /**
     * Lazily created shared instance: getInstance creates it on the first call and returns the
     * same object afterwards.
     */
    private static SimpleRouterImpl router;
    private SimpleRouterImpl(){}
    public static SimpleRouterImpl getInstance() {
        if (router == null) {
            router = new SimpleRouterImpl();
        }
        return router;
    }

    @Override
    public void router(Context context, String postcard) {
        Log.d("TEST", "struri:"+postcard);
        if (postcard == null || "".equals(postcard)){
            return;
        }
        Uri uri = Uri.parse(postcard);
        String scheme = uri.getScheme();
        // Mapping a null scheme to an empty string lets the switch run without a
        // NullPointerException and fall to the default branch, so a bare path without a scheme is
        // ignored.
        switch (scheme == null ? "" : scheme) {
            case "wanba":
                postcard = URIParserUtil.assemblyUriWithHost(postcard);
                super.router(context, postcard);
                break;
            case "https":
            case "http":
                StringBuffer sb = null;
                sb = new StringBuffer(URIProtocol.TARGET_URI_WEBVIEWINNER);
                // Adds a placeholder query so the url parameter can always be appended with an
                // ampersand; if the target already has a query, the ampersand joins onto it
                // instead.
                if (!sb.toString().contains("?")) {
                    sb.append("?1=1");
                }
                try {
                    postcard = URLEncoder.encode(postcard, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                sb.append("&");
                sb.append("url");
                sb.append("=");
                sb.append(postcard);
                postcard = sb.toString();
                super.router(context, postcard);

                break;
            default:
                break;
        }
    }

    @Override
    public void router(Activity activity, String postcard, int requestCode) {
        if (postcard == null || "".equals(postcard)){
            return;
        }
        Uri uri = Uri.parse(postcard);
        String scheme = uri.getScheme();
        switch (scheme == null ? "" : scheme) {
            case "wanba":
                postcard = URIParserUtil.assemblyUriWithHost(postcard);
                // -1 is the no-result value: it selects the plain start, and any other value
                // starts the target for a result with that code.
                if (requestCode == -1) {
                    super.router(activity, postcard);
                } else {
                    super.router(activity, postcard, requestCode);
                }
                break;
            case "https":
            case "http":
                StringBuffer sb = null;
                sb = new StringBuffer(URIProtocol.TARGET_URI_WEBVIEWINNER);
                if (!sb.toString().contains("?")) {
                    sb.append("?1=1");
                }
                try {
                    postcard = URLEncoder.encode(postcard, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                sb.append("&");
                sb.append("url");
                sb.append("=");
                sb.append(postcard);
                postcard = sb.toString();
                if (requestCode == -1) {
                    super.router(activity, postcard);
                } else {
                    super.router(activity, postcard, requestCode);
                }

                break;
            default:
                break;
        }
    }
}
