/*
 * Routes a webview launch request by the last path segment of a URI. For "outer", it reads a URL
 * from the Base64 JSON `_info` query parameter and opens it with an implicit VIEW intent. For
 * "sheet", it passes that URL, URL-encoded, to the sheet webview target through WanbaEntryRouter.
 * Any other segment does nothing, and every failure is printed and swallowed.
 */
package com.zalvotec.who.router.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.util.URIParserUtil;
import com.zalvotec.who.router.util.URIProtocol;

import java.net.URLEncoder;

@Route(path = "/service/launchwebview")
public class LaunchWebviewPageServiceImpl implements LaunchWebviewPageService {

    public static final String PATH_INNER = "inner";
    public static final String PATH_OUTER = "outer";
    public static final String PATH_SHEET = "sheet";

    @Override
    public void init(Context context) {

    }

    @Override
    public void launchWebview(Context context,String path) {
        if(TextUtils.isEmpty(path)) {
            return;
        }
        try {
            Uri uri = Uri.parse(path);
            String pagepath = uri.getLastPathSegment();
            // A URI with no path segments gives a null pagepath, so this switch throws
            // NullPointerException, and the catch below absorbs it like any other failure.
            switch (pagepath) {
                case PATH_OUTER:
                    launchWebviewOuterPage(context,URIParserUtil.getParamsInfoObj(URIParserUtil.getParamInfo(uri)).getUrl());
                    break;
                case PATH_SHEET:
                    String url = URIParserUtil.getParamsInfoObj(URIParserUtil.getParamInfo(uri)).getUrl();
                    // The URL is encoded so that its own "?", "&" and "=" stay inside the single
                    // url parameter of the sheet target.
                    WanbaEntryRouter.router(context, URIProtocol.TARGET_URI_WEBVIEW_SHEET+"?url="+ URLEncoder.encode(url));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开外部浏览器导流页
     * @param context
     * @param target
     */
    private void launchWebviewOuterPage(Context context, String target) {
        // No app able to handle the VIEW intent makes startActivity throw, and launchWebview's
        // catch handles that.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(target);
        intent.setData(content_url);
        context.startActivity(intent);
    }
}
