/*
 * The message and tap callbacks all funnel into open, which parses the content, records a push
 * stat when it has an id, and hands a target URL to go. go either navigates now or parks the URL
 * with RouterActivityLifecycleCallback, depending on whether MainActivity is in the stack. The
 * token and receipt callbacks post to the push API on an IO scheduler, with results delivered on
 * the main thread to a SimpleV2ApiResultCallBack.
 */
package com.zalvotec.toki.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.zalvotec.push.PushLoader;
import com.zalvotec.push.bean.PushMessage;
import com.zalvotec.push.callback.PushCallBack;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.http.service.ApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.SimpleV2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CommonPushRouterImpl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.RouterActivityLifecycleCallback;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.push.PushContent;
import com.zalvotec.sdk.router.push.PushContentJsonParser;
import com.zalvotec.sdk.router.util.URIProtocol;

/**
 * The app's answer to the push channels (PushConfig.pushCallBack, set by App): a tapped push opens
 * its target, tokens go to /v3/push/setToken, arrivals to the push callback.
 * A tapped push carries its content (wbBody for FCM): its "unifyJump" is opened as is, otherwise
 * CommonPushRouterImpl turns the content into the target. While the main screen is not up yet (the
 * tap started the app at SplashActivity) the target waits for MainActivity, which dispatches it
 * when it shows.
 */
public class PushCallBackImpl implements PushCallBack {

    @Override
    public void onMessageReceived(Context context, PushMessage msg) {
        // An arriving message is opened the same way as a tap, so it navigates without any user
        // action.
        open(context, msg == null ? null : msg.getExtraMsg());
    }

    @Override
    public void onNotificationClicked(String result) {
        open(WBContext.getAppContext(), result);
    }

    @Override
    public void onNotificationClick(Context context, PushMessage msg) {
        open(context, msg == null ? null : msg.getExtraMsg());
    }

    @Override
    public void onMessageReceived(String msgId) {
        // Reports receipt of the message id through umengCallback; an empty id is dropped before
        // any request.
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        ApiServiceProvider.getInstance().getPushApiService().umengCallback(msgId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new SimpleV2ApiResultCallBack<JsonElement>());
    }

    @Override
    public void onUnregistered() {
        WBLogger.d("push unregistered");
    }

    @Override
    public void uploadToken(Context context, String spSubFix, String token) {
        String uid = UserInfoSPManager.getInstance().getUserId();
        // This method keeps no copy of the token, so the token reaches the server only on a later
        // call made while a user id is present.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return;
        }
        ApiServiceProvider.getInstance().getPushApiService()
                .setToken(uid, PushLoader.getInstance(context).getPlatformCode(), token)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new SimpleV2ApiResultCallBack<JsonElement>());
    }

    @Override
    public void saveRegistrationId(String spSubFix, String token) {
        // Only logs; the registration id is not stored here.
        WBLogger.d("push token of " + spSubFix + ": " + token);
    }

    private static void open(Context context, String content) {
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }
        // When parse returns null, the whole string is treated as a route URL.
        PushContent push = PushContentJsonParser.parse(content);
        if (push == null) {
            // not push content: a route
            go(context, content);
            return;
        }
        if (!TextUtils.isEmpty(push.getPushId())) {
            SensorsAnalyticsUitl.pushStat(context, push.getPushId(), push.getStat());
        }
        if (!TextUtils.isEmpty(push.getUnifyJump())) {
            go(context, push.getUnifyJump());
        } else {
            // The raw content is passed Base64-encoded without line breaks as _info, so
            // CommonPushRouterImpl can rebuild it; this branch navigates at once, without the
            // main-page check that go applies.
            WBRouter.navigateVia(context, URIProtocol.TARGET_URI_HMPUSH + "?_info="
                    + Base64.encodeToString(content.getBytes(), Base64.NO_WRAP), CommonPushRouterImpl.getInstance());
        }
    }

    private static void go(Context context, String url) {
        if (isMainPageUp()) {
            WBRouter.navigateVia(context, url, CoreRouterImpl.getInstance());
        } else {
            // Navigating now would start the target before MainActivity exists, so the URL is
            // parked instead.
            RouterActivityLifecycleCallback.getInstance().setLastNavigationUrl(url);
        }
    }

    private static boolean isMainPageUp() {
        // The activity is matched by its fully qualified name as a string, so moving or renaming
        // MainActivity makes this false and every target gets parked.
        return RouterActivityLifecycleCallback.getInstance().isActivityInStack("com.zalvotec.who.activity.MainActivity");
    }
}
