/*
 * Static helpers that start screens: a report activity, a user-detail route through ARouter, a
 * user profile through the app's URI router, and the app store page for this package.
 * createReportIntent only builds the intent and leaves starting it to the caller. The other
 * helpers navigate directly.
 */
package com.zalvotec.sdk.psm.common.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.psm.report.activity.ReportActivity;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;

import java.util.HashMap;

/**
 * Intent Create Manager
 */
public class IntentManager {

    /**
     * Returns an intent with the uid and the source type as string extras; the caller starts it.
     */
    public static Intent createReportIntent(Context context,String uid,String fromType){
        Intent reportIntent=new Intent(context, ReportActivity.class);
        reportIntent.putExtra("by_uid_key", uid);
        reportIntent.putExtra("report_type", fromType);
        return reportIntent;
    }

    public static void showUserDetail(Activity activity, String uid, int protoType, boolean canSetOwner, String gameType) {
        // The route always opens in game mode with the at and rose options off. Request code 1000
        // makes the result come back to the activity's onActivityResult with 1000.
        ARouter.getInstance().build("/user/showUserDetail")
                .withString("uid", uid)
                .withInt("protoType",protoType)
                .withBoolean("isOwner", canSetOwner)
                .withString("gameType", gameType)
                .withBoolean("showAt", false)
                .withBoolean("showRose",false)
                .withBoolean("isGame",true)
                .navigation(activity, 1000);
    }

    public static void openUserProfile(Context context, String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", userId);
        // The uid is added as a query parameter to the profile URI, which is then routed through
        // the core router.
        String userProfileUrl = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, map);
        WBRouter.navigateVia(context, userProfileUrl, CoreRouterImpl.getInstance());
    }

    public static void openMarketPage(Context context) {
        // If no app handles the market scheme, startActivity throws ActivityNotFoundException, which
        // is caught below and ignored.
        String url = "market://details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app available to open the store page.
        }
    }

}
