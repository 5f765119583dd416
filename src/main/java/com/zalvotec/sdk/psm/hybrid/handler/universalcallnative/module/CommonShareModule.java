/*
 * Handles sharing from a web page to in-app destinations. share routes by platform: the circle
 * platform either posts directly or opens a publishing screen, depending on content type. The
 * friend platform opens a friend selector, and any other platform returns true so the page shares
 * by other means. Direct image and text posts reply through the bridge callback with code 0 on
 * success or 1 otherwise, and record the share in every outcome. Link posts and friend shares open
 * screens with request code 9057, so their outcome does not come back through the callback here.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.service.HttpBaseApiService;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.service.PsmApiService;
import com.zalvotec.sdk.psm.common.service.PsmApiServiceProvider;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonShareModule {

    /**
     * Returns false when the share was handled here and true when the caller must handle it. On
     * the WANBA_FRIEND path the callback function is not passed on, so no bridge reply comes from
     * that path.
     */
    public static boolean share(final Activity activity, final ShareModel shareModel, final String sid, final Object function) {
        ShareModel.Platform platform = shareModel.getPlatform();
        switch (platform) {
            case WANBA_CIRCLE: //wanba circle
                shareToCircle(activity, shareModel, sid, function);
                break;
            case WANBA_FRIEND: //wanba friend
                shareToFriend(activity, shareModel, sid);
                break;
            default:
                //if platform not WANBA_CIRCLE or WANBA_FRIEND, tell h5 do other share
                return true;
        }
        // Reached only after one of the two in-app platforms has been handled.
        return false;
    }

    /**
     * Sends one analytics share event. Platform and content type are mapped to labels, and any
     * unmatched value stays an empty string. For example, WANBA_FRIEND with content type 4 reports
     * wb_friend and url, while content type 3 would report an empty theme.
     */
    public static void reportShare(Activity activity, ShareModel shareModel){
        String toWhat = "";
        switch (shareModel.getPlatform()) {
            case WANBA_FRIEND://分享到好友
                toWhat = "wb_friend";
                break;
            case WANBA_CIRCLE://分享到动态
                toWhat = "inapp";
                break;
        }

        String theme = "";
        switch (shareModel.contentType) {
            case 4:
                theme = "url";
                break;
            case 1:
                theme = "one_pic";
                break;
            case 6:
                theme = "text";
                break;
        }
        // The last three string arguments are the same fixed values on every call.
        SensorsAnalyticsUitl.shareWithGame(activity, "innerh5", toWhat, theme, "0", "2000");
    }

    /**
     * Chooses the publishing path by content type: 4 opens the link publisher, 1 posts an image,
     * and 6 posts text. Any other type does nothing, and the callback is never invoked.
     */
    private static void shareToCircle(Activity activity, ShareModel shareModel, String sid, Object function) {
        String shareImgUrl = "";
        // The thumbnail is preferred as the small image. When it is empty, the full image URL is
        // used for both sizes.
        if (TextUtils.isEmpty(shareModel.getContent().thumbImage)) {
            shareImgUrl = shareModel.getContent().imageUrl;
        } else {
            shareImgUrl = shareModel.getContent().thumbImage;
        }
        switch (shareModel.contentType) {
            case 4:
                publishLinkFeed(activity, shareModel, shareModel.getContent(), sid);
                break;
            case 1:
                postImageFeed(shareModel, shareImgUrl, shareModel.getContent().imageUrl, shareModel.getContent().imageText, sid, function);
                break;
            case 6:
                postTextFeed(shareModel, shareModel.getContent().text, sid, function);
                break;
        }
    }

    /**
     * 分享动态
     */
    private static void postImageFeed(final ShareModel shareModel,
                                      String smallImage, String bigImage, final String topic,
                                      final String sid, final Object function) {
        // Posts the image feed at once, with no publishing screen. Only the two URLs, the topic
        // and the device id vary; all other arguments are fixed.
        PsmApiService psmApiService = PsmApiServiceProvider.getApiService();
        psmApiService.publishImageFeed(smallImage,
                bigImage,
                topic,
                null,
                "1",
                AppRuntimeManager.getInstance().getDeviceId(),
                0,
                0,
                "4").compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    // On success, a toast is shown and the share is recorded before the reply with
                    // code 0 and the share target type.
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.str_post_forward_success));
                        ShareBuilder.recordShare(shareModel, sid);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", shareModel.shareToType);
                            jsonObject.put("code", 0);
                            UniversalBridgeHandlerBase.invokeCallback(function, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // An exception replies with code 1 and shows no toast, yet the share is still
                    // recorded afterwards.
                    @Override
                    protected void onException(Throwable throwable) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", shareModel.shareToType);
                            jsonObject.put("code", 1);
                            UniversalBridgeHandlerBase.invokeCallback(function, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                        ShareBuilder.recordShare(shareModel, sid);
                    }

                    // A server failure shows the server's own message and replies with code 1. The
                    // share is recorded here too, so a recorded share does not imply success.
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", shareModel.shareToType);
                            jsonObject.put("code", 1);
                            UniversalBridgeHandlerBase.invokeCallback(function, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ShareBuilder.recordShare(shareModel, sid);
                    }
                });
    }

    /**
     * 发送文本动态
     */
    private static void postTextFeed(final ShareModel shareModel, final String topic, final String sid, final Object function) {
        // Follows the image post's flow but uses the base API service, and the share text becomes
        // the topic.
        HttpBaseApiService service = HttpBaseApiServiceProvider.getApiService();
        service.publishTopicStatus(topic, null,
                        AppRuntimeManager.getInstance().getDeviceId(),
                        "4").compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.str_post_forward_success));
                        ShareBuilder.recordShare(shareModel, sid);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", shareModel.shareToType);
                            jsonObject.put("code", 0);
                            UniversalBridgeHandlerBase.invokeCallback(function, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // As with the image post, the share is recorded after an exception, once the
                    // code 1 reply has been sent.
                    @Override
                    protected void onException(Throwable throwable) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", shareModel.shareToType);
                            jsonObject.put("code", 1);
                            UniversalBridgeHandlerBase.invokeCallback(function, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                        ShareBuilder.recordShare(shareModel, sid);
                    }

                    // A server failure shows the server message, replies with code 1, and then
                    // records the share.
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", shareModel.shareToType);
                            jsonObject.put("code", 1);
                            UniversalBridgeHandlerBase.invokeCallback(function, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ShareBuilder.recordShare(shareModel, sid);
                    }
                });
    }

    /**
     * 发送链接动态
     */
    private static void publishLinkFeed(final Activity activity, final ShareModel shareModel,
                                        final ShareModel.ShareContent shareContent,
                                        String sid) {
        // Opens the feed publisher in link mode with the share model, sid, thumbnail, URL, title
        // and description. The result returns to the activity under request code 9057, not to the
        // bridge callback.
        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type", 5);
        bundle.putSerializable("share_model", shareModel);
        bundle.putString("sid", sid);
        bundle.putString("key_image_url", shareContent.thumbImage);
        bundle.putString("key_url", shareContent.url);
        bundle.putString("key_url_title", shareContent.title);
        bundle.putString("key_url_desc", shareContent.urlText);
        ARouter.getInstance().build("/feed/publish")
                .with(bundle).navigation(activity, 9057);
    }

    /**
     * Uses businessType 2, with the share model as the extra message, on the same route the chat
     * selector opens with businessType 1.
     */
    private static void shareToFriend(Activity activity, ShareModel shareModel, String sid) {
        GameInviteFriendConfig gameInviteFriendConfig = new GameInviteFriendConfig();
        gameInviteFriendConfig.businessType = 2;
        gameInviteFriendConfig.source = 1;
        gameInviteFriendConfig.extraMsg = shareModel;
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", gameInviteFriendConfig);
        bundle.putSerializable("share_model", shareModel);
        bundle.putString("sid", sid);
        bundle.putBoolean("is_send_msg", true);
        // Request code 9057 is shared with the link publisher, so a result handler cannot tell the
        // two apart by code alone.
        ARouter.getInstance().build("/selectfriend/gameinvite")
                .with(bundle)
                .navigation(activity, 9057);
    }
}
