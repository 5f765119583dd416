/*
 * Rewrites a web link into a FEED_ENTRY uri. The link's query is kept, and action, tab and
 * tab-selection parameters are added, chosen from the first path segment.
 */
package com.zalvotec.sdk.router.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.router.util.URIParams;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.router.util.URIProtocol;

import java.util.List;

@Route(path = "/service/launchfeedssquare")
public class LaunchFeedsSquarePageServiceImpl implements LaunchFeedsSquarePageService {
    public static final String JUMP_FEED_ACTION = "com.zalvotec.who.JUMP_FEED";

    @Override
    public String buildFeedsUri(String webUrl) {
        if (TextUtils.isEmpty(webUrl))
            return "";

        try {
            Uri mUri = Uri.parse(webUrl);
            List<String> pathSegments = mUri.getPathSegments();
            // Takes the first segment despite the name. A url with no path throws here, and the
            // catch then returns webUrl unchanged.
            String lastSegment = pathSegments.get(0);

            StringBuffer url = new StringBuffer(webUrl);
            if (!url.toString().contains("?")) {
                // Placeholder pair so the "&" appends below always form a valid query.
                url.append("?1=1");
            }
            url.append("&").append("action=" + JUMP_FEED_ACTION);
            url.append("&").append("tab_id=feed");

            //按首个路径段选择动态页签：friendFeeds -> select_tab=0，square -> select_tab=1 并带 square_index
            switch (lastSegment) {
                case "friendFeeds":
                    url.append("&").append("select_tab=0");
                    break;
                case "square":
                    url.append("&").append("select_tab=1");
                    URIParams mURIParams = URIParserUtil.parseParams(URIParserUtil.decodeInfoParam(mUri));
                    // The index comes from the roomId of the decoded info parameter.
                    url.append("&").append("square_index=" + mURIParams.getRoomId());
                    break;
                default:
                    break;
            }
            //保留原查询参数，替换为动态入口协议
            StringBuffer result = new StringBuffer(URIProtocol.FEED_ENTRY);
            // Example: a url with path "/friendFeeds" and no query gives the query
            // "1=1&action=com.zalvotec.who.JUMP_FEED&tab_id=feed&select_tab=0", which is then
            // joined to FEED_ENTRY after "?".
            String query = url.toString().split("\\?")[1];
            result.append("?").append(query);
            return result.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Any failure returns the input unchanged; empty input returns "" earlier.
        return webUrl;
    }

    @Override
    public void init(Context context) {

    }



}
