/*
 * Rewrites a feed URI into the main-page URI: it keeps the query, appends the feed action and tab,
 * picks the selected tab from the first path segment, and moves the query onto TARGET_URI_MAIN.
 * Empty input returns an empty string, and any exception returns the input unchanged.
 */
package com.zalvotec.who.router.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.router.util.URIParams;
import com.zalvotec.who.router.util.URIParserUtil;
import com.zalvotec.who.router.util.URIProtocol;

import java.util.List;

@Route(path = "/service/launchfeedssquare")
public class LaunchFeedsSquarePageServiceImpl implements LaunchFeedsSquarePageService {

    public final static String ACTION_JUMP_FEED = "com.zalvotec.who.JUMP_FEED";

    @Override
    public String launchFeedsSquarePage(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }

        try {
            Uri parsedUri = Uri.parse(uri);
            List<String> murlParts = parsedUri.getPathSegments();
            // An empty path makes get(0) throw, so the catch returns uri as given.
            String pageName = murlParts.get(0);
            StringBuffer targetUri = new StringBuffer(uri);

            // Adds a placeholder pair so the '&' pairs below follow a '?'. A bare .../friendFeeds
            // yields 1=1&action=com.zalvotec.who.JUMP_FEED&tab_id=feed&select_tab=0.
            if (!targetUri.toString().contains("?")) {
                targetUri.append("?1=1");
            }
            targetUri.append("&");
            targetUri.append("action=").append(ACTION_JUMP_FEED);
            targetUri.append("&");
            targetUri.append("tab_id=").append("feed");

            switch (pageName) {
                case "square":
                    targetUri.append("&");
                    targetUri.append("select_tab=").append("1");
                    URIParams paramsInfoObj = URIParserUtil.getParamsInfoObj(URIParserUtil.getParamInfo(parsedUri));
                    targetUri.append("&");
                    // The square index is the roomId of the parsed param info, appended without
                    // encoding.
                    targetUri.append("square_index" + "=" + paramsInfoObj.getRoomId());
                    break;

                case "friendFeeds":
                    targetUri.append("&");
                    targetUri.append("select_tab=").append("0");
                    break;

                default:
                    break;
            }

            StringBuffer resultUri = new StringBuffer(URIProtocol.TARGET_URI_MAIN);
            // Everything before the first '?' is dropped and the text up to any second '?' is
            // kept, so .../square?p=1 becomes
            // TARGET_URI_MAIN?p=1&action=...&tab_id=feed&select_tab=1&square_index=...
            resultUri.append("?").append(targetUri.toString().split("\\?")[1]);
            return resultUri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return uri;
        }
    }


    @Override
    public void init(Context context) {

    }
}
