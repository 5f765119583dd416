/*
 * Handles share requests coming from a web page. share sends the two in-app platforms to in-app
 * flows and returns false; for every other platform it returns true so the caller performs the
 * share elsewhere. In-app circle shares split by content type. Links open the feed publish screen.
 * Pictures and text are published straight through the API, then ShareBuilder.onShareFinished runs
 * and a {"type","code"} JSON goes back through the bridge callback. In-app friend shares open the
 * friend selector. reportShareEvent separately turns platform and content type into analytics
 * labels.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.who.R;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonShareModule {

    /**
     * 上报分享事件
     */
    public static void reportShareEvent(Activity context, ShareModel model) {
        // Both labels start empty and stay empty when the platform or content type matches no
        // case, so the event is still sent with "" in that field.
        String channel = "";
        String share_format = "";

        switch (model.getPlatform()) {
            case WEIXIN:
                channel = "wx-friend";
                break;
            case WEIXIN_CIRCLE:
                channel = "wx-moments";
                break;
            case QQ:
                channel = "qq-friend";
                break;
            case WANBA_CIRCLE:
                channel = "inapp";
                break;
            case SINA:
                channel = "wb";
                break;
            case QZONE:
                channel = "qq-zone";
                break;
            case WANBA_FRIEND:
                channel = "wb_friend";
                break;
        }

        // The contentType codes used throughout this class are 4 for a link, 1 for a single
        // picture and 6 for text. For example, a WEIXIN picture share is reported as channel
        // "wx-friend" with format "one_pic".
        switch (model.contentType) {
            case 4:
                share_format = "url";
                break;
            case 1:
                share_format = "one_pic";
                break;
            case 6:
                share_format = "text";
                break;
        }

        // The source "innerh5" and the last two string arguments are fixed for every share
        // reported from here.
        SensorsAnalyticsUitl.trackShare(context, "innerh5", channel, share_format, "0", "2000");

    }

    /**
     * Returns whether the caller still has to run a third-party share. WANBA_CIRCLE and
     * WANBA_FRIEND are handled here and return false; QQ, for example, returns true with nothing
     * done. Only the circle path receives the callback, while the friend path gets just the sid.
     */
    public static boolean share(Activity activity, ShareModel model, String sid, Object callBack) {
        boolean shareToTpa = true;
        ShareModel.Platform mPlatform = model.getPlatform();
        switch (mPlatform) {
            case WANBA_CIRCLE:
                shareToWanbaCircle(activity, model, sid, callBack);
                shareToTpa = false;
                break;
            case WANBA_FRIEND:
                shareToWanbaFriend(activity, model, sid);
                shareToTpa = false;
                break;
        }

        return shareToTpa;

    }


    /**
     * 分享到好友
     */
    private static void shareToWanbaFriend(Activity activity, ShareModel shareModel, String sid) {
        // The same selector route as CallChatSelectorModule is reused, here with businessType 2
        // and the share model attached both as config.extraMsg and under "share_model".
        GameInviteFriendConfig config = new GameInviteFriendConfig();
        config.businessType = 2;
        config.source = 1;
        config.extraMsg = shareModel;
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);
        bundle.putSerializable("share_model", shareModel);
        bundle.putString("sid", sid);
        bundle.putBoolean("is_send_msg", true);
        // Request code 9057 is also used by shareLink, so the activity-result handler for 9057
        // receives both friend shares and link shares.
        ARouter.getInstance().build("/selectfriend/gameinvite").with(bundle).navigation(activity, 9057);
    }

    /**
     * 分享到圈子
     */
    private static void shareToWanbaCircle(Activity context, final ShareModel model, final String sid, Object callBack) {
        // When thumbImage is empty, the full image URL doubles as the thumbnail.
        String thumbImg = TextUtils.isEmpty(model.getContent().thumbImage) ? model.getContent().imageUrl : model.getContent().thumbImage;

        // A content type other than 4, 1 or 6 does nothing: no screen opens and no callback fires.
        switch (model.contentType) {
            case 4:
                shareLink(context, model, model.getContent(), sid);
                break;
            case 1:
                //分享原图到动态
                sharePicture(model, thumbImg, model.getContent().imageUrl, model.getContent().imageText, sid, callBack);
                break;
            case 6:
                shareText(model, model.getContent().text, sid, callBack);
                break;
        }
    }

    /**
     * 分享图片（原图）到动态
     */
    private static void sharePicture(final ShareModel model, String thumbUrl, String imageUrl, String text, final String sid, final Object callBack) {
        // Every outcome sends the same JSON shape: type is the model's shareToType, and code is 0
        // on success or 1 on failure or exception.
        AppApiServiceProvider.getApiService().publishPictureFeed(thumbUrl, imageUrl, text, null, "1", AppRuntimeManager.getInstance().getSource(), 0, 0, "4")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement o2, String message) {
                        // On success onShareFinished runs before the callback; the failure and
                        // exception branches call it after the callback instead.
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2045));
                        ShareBuilder.onShareFinished(model, sid);

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", model.shareToType);
                            jsonObject.put("code", 0);
                            UniversalBridgeHandlerBase.invokeCallback(callBack, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFail(int error, String showMsg, JsonElement o) {
                        // Failures show the server-provided message as a toast; the exception
                        // branch shows no toast and only prints the stack trace.
                        ToastManager.showToast(showMsg);

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", model.shareToType);
                            jsonObject.put("code", 1);
                            UniversalBridgeHandlerBase.invokeCallback(callBack, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ShareBuilder.onShareFinished(model, sid);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", model.shareToType);
                            jsonObject.put("code", 1);
                            UniversalBridgeHandlerBase.invokeCallback(callBack, jsonObject.toString());
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                        // A null throwable only skips the stack trace; the callback and
                        // onShareFinished still run.
                        if (e != null) {
                            e.printStackTrace();
                        }

                        ShareBuilder.onShareFinished(model, sid);
                    }
                });
    }

    /**
     * 分享链接到动态
     */
    private static void shareLink(Activity context, ShareModel model, ShareModel.ShareContent content, String sid) {
        // Post type 5 together with the link's thumbnail, URL, title and description prefills the
        // publish screen. No network call or bridge callback happens here; completion depends on
        // the 9057 result.
        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type", 5);
        bundle.putString("key_image_url", content.thumbImage);
        bundle.putString("key_url", content.url);
        bundle.putString("key_url_title", content.title);
        bundle.putString("key_url_desc", content.urlText);
        //分享成功需要额外的参数回调到H5上
        bundle.putSerializable("share_model", model);
        bundle.putString("sid", sid);
        ARouter.getInstance().build("/feed/publish").with(bundle).navigation(context, 9057);
    }

    /**
     * 分享文本到动态
     */
    private static void shareText(final ShareModel model, String text, final String sid, final Object callBack) {
        // Follows the same flow as sharePicture, but publishes through
        // HttpBaseApiServiceProvider's text feed call, passing only the text and the runtime
        // source.
        HttpBaseApiServiceProvider.getService().publishTextFeed(text, null, AppRuntimeManager.getInstance().getSource(), "4")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement o2, String message) {
                        // As with pictures, success toasts and calls onShareFinished before
                        // reporting code 0.
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2045));
                        ShareBuilder.onShareFinished(model, sid);

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", model.shareToType);
                            jsonObject.put("code", 0);
                            UniversalBridgeHandlerBase.invokeCallback(callBack, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFail(int error, String showMsg, JsonElement o) {
                        // Failure toasts the server message, reports code 1, then calls
                        // onShareFinished.
                        ToastManager.showToast(showMsg);

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", model.shareToType);
                            jsonObject.put("code", 1);
                            UniversalBridgeHandlerBase.invokeCallback(callBack, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ShareBuilder.onShareFinished(model, sid);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", model.shareToType);
                            jsonObject.put("code", 1);
                            UniversalBridgeHandlerBase.invokeCallback(callBack, jsonObject.toString());
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                        // A null throwable only skips printing; code 1 is still reported and
                        // onShareFinished still runs.
                        if (e != null) {
                            e.printStackTrace();
                        }

                        ShareBuilder.onShareFinished(model, sid);
                    }
                });
    }


}
