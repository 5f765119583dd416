/*
 * Turns a web page's routing request into native navigation: it reads a routerPath URL from the
 * bridge parameter, records a room entrance for game-join links, then hands the URL to one of the
 * router entry points. The first join branch sets an entrance from the calling page for the
 * nurture game, and the second, which runs after it, overwrites that with any roomentrance given
 * in the link. Opening a webview/inner page uses request code 20, which onBuyBubbleResult later
 * matches to notify the page through RxBus.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.event.rx.FireEventToJSEvent;
import com.zalvotec.who.router.CustomStandardProtocolRouterImpl;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.service.GameConf;
import com.zalvotec.who.router.util.URIParserUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NativeRouterModule {
    public static final String TAG = "NativeRouter";

    public static void routeNativeUrl(Activity context, H5InteractiveWithNativeBean bean) {
        String url = null;
        try {
            // A parameter that is not valid JSON or lacks routerPath leaves url null; the error is
            // only printed, and the null url still reaches the final router call.
            JSONObject json = new JSONObject(bean.parameter.toString());
            if (json.has("routerPath")) {
                url = json.optString("routerPath");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Timber.d("jump url~~~~~~:%s", url);
        if (!TextUtils.isEmpty(url) && url.contains("joingame/byinfo")) {
            Timber.d("TEST------nurture");
            String info = URIParserUtil.getParamInfo(Uri.parse(url));
            JSONObject jsonObject = null;
            try {
                // Tries the gameinfo key first and falls back to gameInfo; if both are absent,
                // jsonObject stays null and is still passed to GameConf.
                jsonObject = new JSONObject(info).getJSONObject("gameinfo");
            } catch (JSONException e) {
                try {
                    jsonObject = new JSONObject(info).getJSONObject("gameInfo");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            GameConf gameConf = new GameConf(jsonObject);
            if (!TextUtils.isEmpty(gameConf.gameName) && TextUtils.equals(gameConf.gameName, "nurture")) {
                // 根据当前页面记录进房入口
                String eventName = context.getComponentName().getClassName();
                // Only these two activity classes set an entrance; from any other page the stored
                // entrance is left as it was.
                if (TextUtils.equals("com.zalvotec.who.activity.UserDetailActivity", eventName)) {
                    UserInfoSPManager.getInstance().setRoomEntrance("profile_pet");
                }
                if (TextUtils.equals("com.zalvotec.who.activity.SlaveActivity", eventName)) {
                    UserInfoSPManager.getInstance().setRoomEntrance("slave");
                }
            }
        }

        // Any failure here, such as an info value that is not JSON, is printed and routing still
        // continues below.
        if (!TextUtils.isEmpty(url) && url.contains("joingame")) {
            try {
                String info = URIParserUtil.getParamInfo(Uri.parse(url));
                if (!TextUtils.isEmpty(info)) {
                    JSONObject jsonObject = new JSONObject(info);
                    String roomKey = "";
                    if (jsonObject.has("roomentrance")) {
                        roomKey = jsonObject.getString("roomentrance");
                    }
                    Timber.d("TEST-----roomentrance:" + roomKey);
                    if (!TextUtils.isEmpty(roomKey)) {
                        UserInfoSPManager.getInstance().setRoomEntrance(roomKey);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The checks run in order, so a URL containing both feed/feed and /webview/inner takes the
        // feed branch with the flag value.
        if (!TextUtils.isEmpty(url) && url.contains("feed/feed")) {
            WanbaEntryRouter.routerWithFlag(context, url, 131072, CustomStandardProtocolRouterImpl.getInstance());
        } else if (!TextUtils.isEmpty(url) && url.contains("/webview/inner")) {
            WanbaEntryRouter.router(context, url, 20);//气泡商店打开的H5页面
        } else {
            //自定义标准路由器处理其余路由
            WanbaEntryRouter.router(context, url, CustomStandardProtocolRouterImpl.getInstance());
        }
    }

    public static void onBuyBubbleResult(int requestCode, int resultCode) {
        // Both conditions are needed: only the bubble-shop webview opened above uses request code
        // 20. The posted event carries just the buyBubbleCallBack identifier and no payload.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            HashMap tempMap = new HashMap();
            tempMap.put("identifier", "buyBubbleCallBack");
            RxBus.get().post(new FireEventToJSEvent(null, tempMap, false));
        }
    }

}
