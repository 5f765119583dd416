/*
 * Chooses the target from the last path segment of the link. With "outer", the H5 address from the
 * decoded info opens in the system browser. With "sheet", that address is URL-encoded into
 * SHEET_WEBVIEW's url parameter. "inner" and any other segment do nothing.
 */
package com.zalvotec.sdk.router.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParams;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.router.util.URIProtocol;

import java.net.URLEncoder;

@Route(path = "/service/launchwebview")
public class LaunchWebviewPageServiceImpl implements LaunchWebviewPageService {
    public static final String sheetType = "sheet";
    public static final String outerType = "outer";
    public static final String innerType = "inner";

    @Override
    public void init(Context context) {

    }

    @Override
    public void launchPage(Context context, String webUrl) {
        if (TextUtils.isEmpty(webUrl))
            return;

        try {
            Uri mUri = Uri.parse(webUrl);

            String lastSegment = mUri.getLastPathSegment();
            // A link with no path gives a null segment, so the switch throws and the catch prints
            // it.
            switch (lastSegment) {
                case outerType:
                    URIParams mURIParams = URIParserUtil.parseParams(URIParserUtil.decodeInfoParam(mUri));
                    String url = mURIParams.getH5();
                    openInBrowser(context, url);
                    break;
                case sheetType:
                    mURIParams = URIParserUtil.parseParams(URIParserUtil.decodeInfoParam(mUri));
                    url = mURIParams.getH5();
                    // The one-argument URLEncoder.encode uses the platform default charset.
                    url = URIProtocol.SHEET_WEBVIEW + "?url=" + URLEncoder.encode(url);
                    WBRouter.navigate(context, url);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //    用浏览器打开
    private void openInBrowser(Context context, String link) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        // The context should be an Activity, because starting from another context without
        // FLAG_ACTIVITY_NEW_TASK throws. That exception, or one for a link no app can handle, is
        // caught and printed in launchPage.
        context.startActivity(intent);
    }

}
