/*
 * Opens a native page for an H5 request by reading routerPath from the parameter JSON and routing
 * to it through WBRouter. Before routing, joingame links are checked: their info parameter,
 * decoded by URIParserUtil.decodeInfoParam, sets the room entrance stored in UserInfoSPManager and
 * may send an enterRoom analytics event. Links to /webview/inner are opened for a result with
 * request code 20. handleActivityResult later matches that code and posts a buyBubbleCallBack
 * event for JS through RxBus, so the two methods must keep the same code.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.event.FireEventToJSEvent;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.H5UniversalBridgeHandler;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description H5打开原生页面
 */

public class NativeRouterModule {
    public static final String actionName = "NativeRouter";
    public static void openRouter(Activity context, H5InteractiveWithNativeBean bean){
        String jumpUrl = null;
        // A missing routerPath or an unparsable parameter leaves jumpUrl null, and the exception
        // is printed. In that case every check below is skipped and the final navigateVia branch
        // runs.
        try {
            JSONObject object = new JSONObject(bean.parameter.toString());
            if (object.has("routerPath")) {
                jumpUrl = object.optString("routerPath");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WBLogger.d("jump url~~~~~~:%s", jumpUrl);

        /**
         * 养成游戏：根据当前页面记录进房方式
         */
        String gameName = "";

        // joingame/byinfo links also match the later "joingame" checks, so an entrance set here
        // can be overwritten by a roomentrance value in the same info.
        if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("joingame/byinfo")) {
            Uri uri = Uri.parse(jumpUrl);
            WBLogger.d("TEST------" + "nurture");
            String info = URIParserUtil.decodeInfoParam(uri);
            try {
                JSONObject infoObject = new JSONObject(info);
                // gameName is read from the top level first, then from a gameinfo or gameInfo
                // object. When both nested keys exist, gameInfo wins because it is read second.
                if (infoObject.has("gameName")) {
                    gameName = infoObject.getString("gameName");
                } else {
                    JSONObject object = null;
                    if (infoObject.has("gameinfo")) {
                        object = infoObject.getJSONObject("gameinfo");
                    }
                    if (infoObject.has("gameInfo")) {
                        object = infoObject.getJSONObject("gameInfo");
                    }
                    if (object != null && object.has("gameName")) {
                        gameName = object.getString("gameName");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(gameName)) {
                // Only nurture games opened from the two named activities record an entrance. The
                // check uses the class name of the context passed in, not the top activity.
                if (TextUtils.equals(gameName, "nurture")) {
                    String classnamestr = context.getComponentName().getClassName();
                    if (TextUtils.equals("com.zalvotec.who.activity.UserDetailActivity", classnamestr)) {
                        // initialized works as a one-shot flag: the first nurture jump after it is
                        // set records profile_lovetree and clears it, and later jumps record
                        // profile_pet.
                        if (H5UniversalBridgeHandler.initialized) {
                            UserInfoSPManager.getInstance().setRoomEntrance("profile_lovetree");
                            H5UniversalBridgeHandler.initialized = false;
                        } else {
                            UserInfoSPManager.getInstance().setRoomEntrance("profile_pet");
                        }
                    }
                    if (TextUtils.equals("com.zalvotec.who.activity.SlaveActivity", classnamestr)) {
                        UserInfoSPManager.getInstance().setRoomEntrance("slave");
                    }
                }
            }
        }
        /**
         *  joingame 跳转埋点通用
         */

        if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("joingame")) {
            try {

                String info = URIParserUtil.decodeInfoParam(Uri.parse(jumpUrl));

                if(!TextUtils.isEmpty(info)){
                    JSONObject infoObject = new JSONObject(info);
                    String roomEntrance = "";
                    if (infoObject.has("roomentrance")) {
                        roomEntrance = infoObject.getString("roomentrance");
                    }
                    WBLogger.d("TEST-----roomentrance:" + roomEntrance);
                    // An empty or absent roomentrance leaves any earlier stored entrance as it
                    // was.
                    if (!TextUtils.isEmpty(roomEntrance)) {
                        UserInfoSPManager.getInstance().setRoomEntrance(roomEntrance);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         *  joingame 公会埋点详细埋点
         */

        if(!TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("joingame")){
            try {
                String info = URIParserUtil.decodeInfoParam(Uri.parse(jumpUrl));
                if(!TextUtils.isEmpty(info)){
                    JSONObject infoObject = new JSONObject(info);
                    // The enterRoom event is sent only when familyEntrance exists. optString
                    // yields "" for roomId, gameTypeId or groupId when any of them is missing.
                    if(infoObject.has("familyEntrance")){
                        HashMap<String,Object> properties= new HashMap<>();
                        properties.put("room_id",infoObject.optString("roomId"));
                        properties.put("gameTypeId",infoObject.optString("gameTypeId"));
                        properties.put("roomEntrance",infoObject.optString("familyEntrance"));
                        properties.put("group_id",infoObject.optString("groupId"));
                        SensorsAnalyticsUitl.track(context, "enterRoom", properties);
                    }
                }


            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // feed/feed is checked first, so a URL with both feed/feed and /webview/inner goes to the
        // top activity with FLAG_ACTIVITY_REORDER_TO_FRONT and is not opened for a result.
        if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("feed/feed")) {
            WBRouter.navigateSimpleVia(ForegroundActivityManager.getInstance().getTopActivity(), jumpUrl, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT , CoreRouterImpl.getInstance());
        }else if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("/webview/inner")) {
            // Request code 20 must match the code tested in handleActivityResult.
            WBRouter.navigateForResult(context,jumpUrl,20);
        }else {
            //统一走路由
            WBRouter.navigateVia(context,jumpUrl, CoreRouterImpl.getInstance());
        }
    }

    //模块内处理返回结果
    public static void handleActivityResult(int requestCode,int resultCode){
        // Only RESULT_OK for request 20 posts the event, and any other code or result is ignored.
        // The event carries only the identifier field and no callback.
        if(resultCode == Activity.RESULT_OK && requestCode == 20){
            HashMap<String,Object> paramJson = new HashMap<String,Object>();
            paramJson.put("identifier","buyBubbleCallBack");

            RxBus.get().post(new FireEventToJSEvent(null, paramJson,false));
        }
    }
}
