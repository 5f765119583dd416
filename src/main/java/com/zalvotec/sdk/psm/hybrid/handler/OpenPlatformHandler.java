/*
 * Connects an H5 page in a BridgeWebView to native features. The constructor registers named JS
 * handlers for jumps, purchase, payment, sharing, saving and uploading photos, voice recording,
 * friend selection and generic interactive calls. The public call* methods push results back into
 * the page by handler name. Most handlers follow one path: parse the JSON payload, call
 * exchangeTicket with the page's ticket and mHostname, and act only when the returned ticket
 * equals the one in UserInfoSPManager, answering with small JSON strings such as {"code":"0"} or
 * {"code":"1"}. Requests are gathered in compositeSubscription for release(), and voice recording
 * carries state through mCallBack, mRecordParams and mSubscriber across the permission callbacks.
 */
package com.zalvotec.sdk.psm.hybrid.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGrardRequest;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.WBPermissionsDispatcher;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.service.PsmApiServiceProvider;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.PackageInstallManager;
import com.zalvotec.sdk.psm.common.util.ProcessUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoundMeterImpl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.sdk.psm.globaldialog.event.DimissCertificationEvent;
import com.zalvotec.sdk.psm.hybrid.BaseWebViewActivity;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.bean.H5OpenFriendListBean;
import com.zalvotec.sdk.psm.hybrid.bean.H5ShareInfoBean;
import com.zalvotec.sdk.psm.hybrid.bean.OpenPlatformInformModel;
import com.zalvotec.sdk.psm.hybrid.bean.OpenPlatformJSModel;
import com.zalvotec.sdk.psm.hybrid.bean.OpenPlatformUploadPhotoModel;
import com.zalvotec.sdk.psm.hybrid.bean.ShareModelRootV3;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.H5UniversalBridgeHandler;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.DismissModule;
import com.zalvotec.sdk.psm.provider.IFriendProvider;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.support.push.event.OfficePushActionEvent;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.util.URIProtocol;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 开放平台JSBridge
 */
public class OpenPlatformHandler implements PermissionGrardRequest {

    private static final String TAG = "OpenPlatformHandler";

    /**
     * Entry-path markers stored through setFrom. When a nurture game is opened,
     * registerUniversalJumpHandler maps them to room-entrance names. The default fromSource of -1
     * matches none of them, so no entrance is recorded until setFrom is called.
     */
    public static final int FROM_SLAVE = 0;
    public static final int FROM_PET = 1; //从宠物入口进入的
    public static final int FROM_LOVE_TREE = 2; //从爱情树入口进入的

    /**
     * The names from here through OPEN_FRIEND_LIST_ACTION are registered on the WebView for the
     * page to call. The exception is SHARE_NATIVE_CALLBACK_ACTION, which native code invokes on
     * the page from callShareNativeCallback. Each string must match the name the page uses,
     * because the bridge dispatches by name.
     */
    public static final String PAGE_JUMP_ACTION = "pageJump";
    public static final String PURCHASE_ACTION = "purchase";
    public static final String PAY_MONEY_ACTION = "payMoney";
    public static final String SHARE_ACTION = "share";
    public static final String DISMISS_WEB_VIEW_ACTION = "dismissWebView";
    public static final String UNIVERSAL_JUMP_ACTION = "universalJump";
    public static final String SHARE_THIRD_PARTY_ACTION = "shareThirdParty";
    public static final String SAVE_PHOTO_ACTION = "savePhoto";
    public static final String BUBBLE_CONFIG_ACTION = "bubbleConfig";
    public static final String GET_FRIEND_LIST_ACTION = "getFriendList";
    public static final String OPEN_THIRD_PARTY_ACTION = "openThirdParty";
    public static final String RECORD_VOICE_ACTION = "recordVoice";
    public static final String UNIVERSAL_INFORM_ACTION = "universalInform";
    public static final String UPLOAD_PHOTO_ACTION = "uploadPhoto";
    public static final String SHARE_NATIVE_CALLBACK_ACTION = "shareNativeCallback";
    public static final String WEB_VIEW_CALL_SHARE_INFO_ACTION = "webViewCallShareInfo";
    public static final String OPEN_FRIEND_LIST_ACTION = "openFriendList";
    /**
     * The names from here to the end of the block are page-side handlers. Native code invokes them
     * through mWebView.callHandler to push results or state into the page, and their answers are
     * ignored.
     */
    public static final String UPLOAD_PHOTO_CALLBACK_ACTION = "uploadPhotoCallBack";
    public static final String PURCHASE_CALLBACK_ACTION = "purchaseCallBack";
    public static final String PAY_MONEY_CALLBACK_ACTION = "payMoneyCallBack";
    public static final String SHARE_CALLBACK_ACTION = "shareCallBack";
    public static final String APP_STATE_CALLBACK_ACTION = "appStateCallBack";
    public static final String ADD_FRIEND_CALLBACK_ACTION = "addFriendCallBack";
    public static final String UNIVERSAL_JUMP_CALLBACK_ACTION = "universalJumpCallBack";
    public static final String BUY_BUBBLE_CALLBACK_ACTION = "buyBubbleCallBack";
    public static final String WEB_RESUME_CALLBACK_ACTION = "webResumeCallBack";

    /**
     * Bridge on which every handler is registered and every callHandler is sent. release() sets it
     * to null.
     */
    private BridgeWebView mWebView;
    /**
     * Host activity used for navigation, toasts, permission requests and setResult. Many
     * asynchronous callbacks below check it for null because release() clears it.
     */
    protected Activity mContext;
    /**
     * Reply channel stored by the getFriendList handler. It is public and never invoked inside
     * this class, so any answer to getFriendList has to come from other code.
     */
    public CallBackFunction friendListCallback;
    /**
     * One-shot reply channel for openFriendList. It is set just before the friend selector opens
     * and is consumed and cleared by callFriendSelectCallback.
     */
    private CallBackFunction friendSelectCallback;
    /**
     * Collects the ticket exchanges, share-config and payment requests and image loads started by
     * the handlers, so release() can cancel them together.
     */
    public CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * Reply channel and raw payload of the latest recordVoice call. They are kept because the
     * permission result arrives later in onPermissionGranted, which reads both. A newer
     * recordVoice call overwrites them.
     */
    private CallBackFunction mCallBack;
    private String mRecordParams;
    /**
     * Seconds until a running recording is stopped and uploaded automatically. It is read each
     * time a recording starts, so a change affects only recordings started afterwards.
     */
    public int mRecordTime = 60; //最多只能录制1分钟

    /**
     * Host name sent with every exchangeTicket call and, as "Hostname", with each universal bridge
     * task. It can be replaced through setHostname.
     */
    protected String mHostname;
    /**
     * Entry-path marker written by setFrom and compared against FROM_PET, FROM_SLAVE and
     * FROM_LOVE_TREE in the universalJump handler.
     */
    private int fromSource = -1; //标记当前入口路径

    /**
     * Created lazily by handleInteractiveCall or onActivityResult, whichever runs first, and
     * reused afterwards. Tasks and activity results therefore reach the same instance.
     */
    private H5UniversalBridgeHandler h5UniversalBridgeHandler;

    /**
     * Extra keys used when a purchase is routed to the shop. They are passed either as
     * WebViewArgumentsManager params or as ARouter extras.
     */
    public static String IS_FROM_JS_KEY = "is_from_js";
    public static String JS_PURCHASE_KEY = "js_purchase";
    /**
     * Extra key under which the parsed share model is handed to the share friend-list page.
     */
    public static final String AD_SHARE_PARAMETER_KEY = "ad_share_parameter";

    /**
     * OpenPlatformHandler构造方法
     *
     * @param webView  需要处理JS动作的WebView
     * @param context  上下文
     * @param hostname 处理好的hostname，用于JS调取相关配置
     */
    public OpenPlatformHandler(BridgeWebView webView, Activity context, String hostname) {
        // The webView argument must not be null, because every register method called below
        // dereferences it.
        mWebView = webView;
        mContext = context;
        this.mHostname = hostname;
        // Handlers are registered inside the constructor, so the page can use the bridge as soon
        // as this object exists.
        registerAllHandlers();
    }

    /**
     * Publishes a picture share as an image feed. url is the thumbnail-or-full image chosen in
     * dispatchShare, and urlLarge is the full image. All three outcomes record the share with sid,
     * so it is counted whether or not publishing succeeded. Success and failure show a toast,
     * while an exception only prints its trace. This request is not added to
     * compositeSubscription, so release() does not cancel it.
     */
    private void postShareToFeed(final ShareModel share, String url, String urlLarge, String text, final String sid) {
        PsmApiServiceProvider.getApiService().publishImageFeed(url,
                urlLarge, text, null, "1", AppRuntimeManager.getInstance().getDeviceId(), 0, 0, "4")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(final JsonElement data, String msg) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.str_post_forward_success));
                        ShareBuilder.recordShare(share, sid);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, JsonElement result) {
                        ToastManager.showToast(errorMsg);
                        ShareBuilder.recordShare(share, sid);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        ShareBuilder.recordShare(share, sid);
                    }
                });
    }

    /**
     * Text counterpart of postShareToFeed. It publishes the text as a topic status and records the
     * share after success, failure and exception alike. It is also not tracked in
     * compositeSubscription.
     */
    private void postTextForward(final ShareModel share, final String text, final String sid) {
        HttpBaseApiServiceProvider.getApiService()
                .publishTopicStatus(text, null, AppRuntimeManager.getInstance().getDeviceId(), "4")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(final JsonElement data, String msg) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.str_post_forward_success));
                        ShareBuilder.recordShare(share, sid);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, JsonElement result) {
                        ToastManager.showToast(errorMsg);
                        ShareBuilder.recordShare(share, sid);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        ShareBuilder.recordShare(share, sid);
                    }
                });
    }

    /**
     * Link shares are not posted directly. The publish page opens prefilled with the link's
     * thumbnail, url, title and description, with post type 5, and receives the share model and
     * sid as extras. 9057 is the request code that comes back to the host's onActivityResult.
     */
    private void publishShareToFeed(ShareModel shareModel, ShareModel.ShareContent shareContent, String sid) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type", 5);
        bundle.putString("key_image_url", shareContent.thumbImage);
        bundle.putString("key_url", shareContent.url);
        bundle.putString("key_url_title", shareContent.title);
        bundle.putString("key_url_desc", shareContent.urlText);
        bundle.putSerializable("share_model", shareModel);
        bundle.putString("sid", sid);
        //弹出页面
        ARouter.getInstance().build("/feed/publish")
                .with(bundle)
                .navigation(mContext, 9057);
    }

    /**
     * Wraps the jump parameters into an OfficePushActionEvent and posts it on RxBus. The pageJump
     * handler does no navigation of its own; it only emits this event.
     */
    private void pushAdEvent(Advertisement.AdParameter parameter) {
        Advertisement.AdParaValue paraValue = parameter.paraValue;
        OfficePushActionEvent officePushActionEvent = new OfficePushActionEvent(paraValue, parameter.pE);
        RxBus.get().post(officePushActionEvent);
    }

    /**
     * Loads the share targets configured for jsModel.sid and the current user id, then shows the
     * share dialog. The page is answered with {"code":"0"} as soon as the dialog is shown, not
     * when the user finishes sharing. An empty or missing list, a server failure and an exception
     * all answer {"code":"1"}; only the empty-list case also toasts.
     */
    private void fetchShareConfig(final OpenPlatformJSModel<String> jsModel, final CallBackFunction function) {

        compositeSubscription.add(PsmApiServiceProvider
                .getApiService()
                .getShareInfoBySid(UserInfoSPManager.getInstance().getUserId(), jsModel.sid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ShareModelRootV3>() {
                    @Override
                    protected void onSuccess(ShareModelRootV3 data, String msg) {

                        // Example: a result list of three models opens the dialog with three
                        // targets. A null data, a null result or a list of size 0 takes the error
                        // branch instead.
                        if (data != null && data.getResult() != null && data.getResult().size() != 0) {
                            List<ShareModel> result = data.getResult();

                            ArrayList<ShareModel> models = new ArrayList<>(result.size());
                            models.addAll(data.getResult());

                            // The dialog is shown on the host's support fragment manager. That
                            // requires mContext to be a FragmentActivity, because the cast below
                            // throws for any other Activity.
                            ShareBuilder builder = new ShareBuilder(models);
                            builder.setTitle("")
                                    .setCallback(new ShareCallback() {
                                        @Override
                                        public void onShareSuccess(ShareModel shareModel, DialogFragment dialogFragment) {
                                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.biz_common_share_success));
                                            // An empty or null sid is recorded as "", both here
                                            // and in the failure path.
                                            ShareBuilder.recordShare(shareModel, TextUtils.isEmpty(jsModel.sid) ? "" : jsModel.sid);
                                        }

                                        @Override
                                        public boolean onShareFailed(int errorType, String errorMsg, ShareModel shareModel, DialogFragment dialogFragment) {
                                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.biz_common_share_fail));
                                            ShareBuilder.recordShare(shareModel, TextUtils.isEmpty(jsModel.sid) ? "" : jsModel.sid);
                                            // Returning true from onShareFailed is the value this
                                            // class hands back to ShareBuilder after showing its
                                            // own failure toast.
                                            return true;
                                        }

                                        // Runs when the user picks a target. The pick is reported
                                        // to analytics, in-app targets are routed through
                                        // handleShareByPlatform, and the dialog is dismissed
                                        // before the result goes back to ShareBuilder. A return of
                                        // false means this class has already dispatched the share
                                        // itself.
                                        @Override
                                        public boolean checkShareData(ShareModel shareModel, DialogFragment dialogFragment) {
                                            reportShareAnalytics(shareModel);
                                            boolean isDispatch = handleShareByPlatform(shareModel, jsModel.sid);
                                            dialogFragment.dismiss();
                                            return isDispatch;
                                        }
                                    })
                                    .createFragment()
                                    .show(((FragmentActivity) mContext).getSupportFragmentManager(), "open platform handler");
                            if (function != null) {
                                function.onCallBack("{\"code\":\"0\"}");
                            }
                        } else {
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.str_share_config_error));
                            if (function != null) {
                                function.onCallBack("{\"code\":\"1\"}");
                            }
                        }

                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, ShareModelRootV3 result) {
                        if (function != null) {
                            function.onCallBack("{\"code\":\"1\"}");
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (function != null) {
                            function.onCallBack("{\"code\":\"1\"}");
                        }
                    }
                }));
    }

    /**
     * Routes an in-app circle share by contentType. Type 4 opens the prefilled publish page, 1
     * posts an image feed, and 6 posts text. Any other type falls through the switch and nothing
     * is shared or recorded.
     */
    private void dispatchShare(ShareModel model, String sid) {
        // Example: with thumbImage "" and imageUrl "a.png", imageUrl becomes "a.png", so the same
        // image is sent as both url and urlLarge. With a non-empty thumbnail, the thumbnail is url
        // and the full image is urlLarge.
        String imageUrl = TextUtils.isEmpty(model.getContent().thumbImage) ?
                model.getContent().imageUrl : model.getContent().thumbImage;
        switch (model.contentType) {
            case 4: //link
                publishShareToFeed(model, model.getContent(), sid);
                break;
            case 1: //picture
                postShareToFeed(model, imageUrl, model.getContent().imageUrl, model.getContent().imageText, sid);
                break;
            case 6: //text
                postTextForward(model, model.getContent().text, sid);
                break;
        }
    }

    /**
     * A single toast used for every failed request and every mismatched ticket in this class,
     * whatever the actual cause.
     */
    private void showNetworkError() {
        ToastManager.showToast(WBContext.getAppContext().getString(R.string.tips_network_error));
    }

    /**
     * Auto-stop timer for the current recording. It is non-null and subscribed only while a
     * recording started in onPermissionGranted is waiting for its deadline. release() uses it to
     * decide whether the recorder must be stopped.
     */
    Subscriber<Object> mSubscriber;

    /**
     * Ends the current recording and uploads the file. The page is answered only when the upload
     * succeeds. The method returns silently when there is no record file or the file is empty, and
     * the page then gets no reply at all. It is reached from the auto-stop timer and from a
     * recordVoice request whose type is not 1.
     */
    private void stopRecordAndUpload(final JSONObject syncJson, final JSONObject imageUrl, final CallBackFunction callBack) {

        boolean isExist = SoundMeterImpl.getInstance().recordFile != null && !TextUtils.isEmpty(SoundMeterImpl.getInstance().recordFile.getAbsolutePath());

        if (!isExist) {
            return;
        }

        SoundMeterImpl.getInstance().stop();

        // Cancelling the timer here stops a manual stop from triggering a second stop-and-upload
        // when the delay would have fired later.
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.unsubscribe();
            mSubscriber = null;
        }

        File file = new File(SoundMeterImpl.getInstance().recordFile.getAbsolutePath());
        // A zero-length file ends the call here. The recorder is not cancelled and no reply is
        // sent.
        if (file.length() <= 0) {
            return;
        }

        // Both upload outcomes call cancel() on the recorder. The failure path only toasts, so the
        // page receives no answer when the upload fails.
        QiniuUtils.upload(SoundMeterImpl.getInstance().recordFile.getAbsolutePath(), new QiniuUtils.ResultHandler() {

            @Override
            public void onSuccess(String fileName) {
                SoundMeterImpl.getInstance().cancel();
                try {
                    // Example reply: {"code":0,"data":{"url":"<QiniuUtils.buildUrl result>"}}.
                    // Here code is a number, unlike the quoted "0"/"1" strings that the other
                    // handlers send.
                    syncJson.put("code", 0);
                    imageUrl.put("url", QiniuUtils.buildUrl(fileName));
                    syncJson.put("data", imageUrl);
                    if (callBack != null) {
                        callBack.onCallBack(syncJson.toString());
                    }
                    WBLogger.d("sotpVoice----->" + QiniuUtils.buildUrl(fileName));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseInfo info) {
                SoundMeterImpl.getInstance().cancel();
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.str_record_upload_error));
            }
        });
    }

    /**
     * 上报分享数据至服务端
     *
     * @param share 本次分享的数据
     */
    final void reportShareAnalytics(ShareModel share) {
        // Example: a WANBA_FRIEND share with contentType 1 reports target "wb_friend" and content
        // "one_pic". Platforms other than the two in-app ones leave target "". Content types other
        // than 1, 4 and 6 leave content "". contentURL is always "0".
        String target = "";
        String content = "";
        String contentURL = "0";
        switch (share.getPlatform()) {
            case WANBA_CIRCLE:
                target = "inapp";
                break;
            case WANBA_FRIEND:
                target = "wb_friend";
                break;
        }
        switch (share.contentType) {
            case 1:
                content = "one_pic";
                break;
            case 4:
                content = "url";
                break;
            case 6:
                content = "text";
                break;
        }

        // The source "innerh5" and the final "2000" argument are the same for every report sent
        // from this class.
        SensorsAnalyticsUitl.shareWithGame(mContext, "innerh5", target, content, contentURL, "2000");
    }

    /**
     * goodsJson is the page's extInfo text, parsed as a map of string to string. For example,
     * {"a":"1","b":"2"} becomes a two-entry map sent to buyProduct. The raw response string goes
     * unchanged to the page's payMoneyCallBack. Any error sends {"code":"1"} instead.
     */
    private void postPayment(String goodsJson) {
        HashMap<String, String> param;
        // An anonymous TypeToken subclass keeps the generic HashMap<String, String> type so Gson
        // builds a typed map instead of a raw one.
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Gson gson = new Gson();
        param = gson.fromJson(goodsJson, type);
        compositeSubscription.add(PsmApiServiceProvider
                .getApiService()
                .buyProduct(param)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        callPayMoneyCallBack("{\"code\":\"1\"}");
                    }

                    @Override
                    public void onNext(String data) {
                        callPayMoneyCallBack(data);
                    }
                }));
    }

    /**
     * H5委托执行更新交互组件
     *
     * @param context  上下文
     * @param nativeBean 委托bean
     * @param function callback
     */
    private void handleInteractiveCall(Context context, H5InteractiveWithNativeBean nativeBean, CallBackFunction function) {
        // Web查询当前WebView中某个组件是否可用
        if (TextUtils.equals("InteractiveCanUse", nativeBean.identifier)) {
            // When mWebView is null, for example after release(), this branch sends no reply.
            if (mWebView != null) {

                try {
                    // Any failure while reading parameter.interactiveId is caught below and
                    // answered with canUse 0. That covers a missing parameter, a parameter that is
                    // not an object, and a missing key.
                    String interactiveId = nativeBean.parameter.getAsJsonObject().get("interactiveId").getAsString();

                    // Example: an id registered on this WebView, or one UniversalBridgeHandlerBase
                    // recognises, replies {"canUse":1}. Anything else replies {"canUse":0}.
                    boolean isRegister = mWebView.isRegister(interactiveId) || UniversalBridgeHandlerBase.isKnownIdentifier(interactiveId);
                    function.onCallBack("{\"canUse\":" + (isRegister ? 1 : 0) + "}");
                } catch (Exception e) {
                    function.onCallBack("{\"canUse\":" + 0 + "}");
                }

            }
        } else {
            // Every other identifier goes to the shared H5UniversalBridgeHandler. It is created on
            // first use with the context passed in and later also receives onActivityResult.
            if (h5UniversalBridgeHandler == null) {
                h5UniversalBridgeHandler = new H5UniversalBridgeHandler(context);
            }
            // Environment sent with each task: the WebView id and the current mHostname. A task
            // therefore sees the host name as it was when the call arrived.
            HashMap<String, String> envParams = new HashMap<>(1);
            envParams.put("WebViewId", mWebView.getWebViewId());
            envParams.put("Hostname",mHostname);

            h5UniversalBridgeHandler.sendTask(nativeBean, function, envParams);
        }
    }

    /**
     * 处理平台
     * @param model 分享的实体数据
     * @param sid sid
     * @return 是否执行了分享功能
     */
    final boolean handleShareByPlatform(ShareModel model, String sid) {
        // Example: WANBA_CIRCLE goes to dispatchShare and WANBA_FRIEND to openGameInviteFriend,
        // and both return false. Any other platform is left untouched by this class and returns
        // true.
        ShareModel.Platform platform = model.getPlatform();
        switch (platform) {
            case WANBA_CIRCLE:
                dispatchShare(model, sid);
                return false;
            case WANBA_FRIEND:
                openGameInviteFriend(model, sid);
                return false;
        }
        return true;
    }

    /**
     * 分享给好友，打开选择好友页面
     * @param model 好友分享时的详细数据
     * @param sid 分享的sid，透传
     */
    private void openGameInviteFriend(ShareModel model, String sid) {
        // Opens the friend selector in business type 2, source 1, with the share model as its
        // extra message and is_send_msg set. Request code 9057 is shared with publishShareToFeed,
        // so a result handler cannot tell the two apart by code alone.
        GameInviteFriendConfig config = new GameInviteFriendConfig();
        config.businessType = 2;
        config.source = 1;
        config.extraMsg = model;
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);
        bundle.putSerializable("share_model", model);
        bundle.putBoolean("is_send_msg", true);
        bundle.putString("sid", sid);
        ARouter.getInstance().build("/selectfriend/gameinvite").with(bundle).navigation(mContext, 9057);
    }

    /**
     * Web收到分享结果反馈
     * @param shareStatus 分享状态
     * @param shareType 分享类型
     */
    public void callShareNativeCallback(int shareStatus, int shareType) {
        // The body is {"code":shareStatus,"type":shareType} with numeric values. For example, (0,
        // 2) sends {"code":0,"type":2}. The page's answer is ignored.
        JSONObject result = new JSONObject();
        try {
            result.put("code", shareStatus);
            result.put("type", shareType);
            mWebView.callHandler(SHARE_NATIVE_CALLBACK_ACTION, result.toString(), new CallBackFunction() {

                @Override
                public void onCallBack(String data) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes data unchanged to the page's buyBubbleCallBack. This method and the other call*
     * methods, except callUploadPhotoCallBack, dereference mWebView without a check, so they must
     * not run after release().
     */
    public void callBuyBubbleCallBack(String data) {
        mWebView.callHandler(BUY_BUBBLE_CALLBACK_ACTION, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * One-shot: the stored callback is cleared after its first use. A second result for the same
     * openFriendList request is dropped, and a call with nothing pending does nothing.
     */
    public void callFriendSelectCallback(String data) {
        if (friendSelectCallback != null) {
            friendSelectCallback.onCallBack(data);
            friendSelectCallback = null;
        }
    }

    /**
     * Used by postPayment for both the server response and its error, and by the payMoney
     * handler's failure mapping.
     */
    public void callPayMoneyCallBack(String data) {
        mWebView.callHandler(PAY_MONEY_CALLBACK_ACTION, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Inside this class it is called only from the purchase handler's failure mapping.
     */
    public void callPurchaseCallBack(String data) {
        mWebView.callHandler(PURCHASE_CALLBACK_ACTION, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Inside this class it is called only from the share handler's failure mapping.
     */
    public void callShareCallBack(String data) {
        mWebView.callHandler(SHARE_CALLBACK_ACTION, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Inside this class it is called only from the universalJump handler's failure mapping.
     */
    public void callUniversalJumpCallBack(String data) {
        mWebView.callHandler(UNIVERSAL_JUMP_CALLBACK_ACTION, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Unlike the other call* methods, this one checks mWebView and logs instead of sending when it
     * is null.
     */
    public void callUploadPhotoCallBack(String data) {
        if (mWebView == null) {
            WBLogger.e("mWebView==null");
            return;
        }
        mWebView.callHandler(UPLOAD_PHOTO_CALLBACK_ACTION, data, new CallBackFunction() {
            @Override
            public void onCallBack(String s) {

            }
        });
    }

    /**
     * Pushes data to the page's webResumeCallBack. Nothing in this class calls it.
     */
    public void callWebResumeCallBack(String data) {
        mWebView.callHandler(WEB_RESUME_CALLBACK_ACTION, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Affects later requests only. Each exchangeTicket call and each universal task reads
     * mHostname when it starts, and requests already in flight keep the old value.
     */
    public void setHostname(String hostname) {
        mHostname = hostname;
    }

    /**
     * 解析JsModel
     *
     * @param reg 接收到的字符串
     * @return 分享的JSModel
     */
    public OpenPlatformJSModel<String> parseJsModel(String reg) {
        // Gson-based parse that fills every field OpenPlatformJSModel declares, sid included. It
        // returns null when the text does not parse (the exception is caught) or when reg is null
        // or empty. Callers treat null as a reason to drop the call without a reply.
        OpenPlatformJSModel<String> jsModel = null;
        try {
            Gson gson = new Gson();
            jsModel = gson.fromJson(reg, OpenPlatformJSModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsModel;
    }

    public void registerGetFriendListHandler() {

        // Opens the friend selector without any ticket check and stores the callback for an answer
        // from outside this class. A second call replaces the earlier callback.
        mWebView.registerHandler(GET_FRIEND_LIST_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                ARouter.getInstance().build("/selectfriend/gameinvite").navigation();
                friendListCallback = function;
            }
        });

    }

    public void registerOpenThirdPartyHandler() {
        mWebView.registerHandler(OPEN_THIRD_PARTY_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // The reply starts as an empty object, so any type other than 1, or a malformed
                // payload, answers {}. Type 1 answers {"code":0} after opening the app, or
                // {"code":1} with a toast when PackageInstallManager reports it is not installed.
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject object = new JSONObject(data);
                    int type = object.optInt("type"); //类型：1 微信
                    int openPath = object.optInt("openPath"); //暂未使用

                    if (type == 1) {
                        if (PackageInstallManager.isWeChatInstalled(mContext)) {
                            jsonObject.put("code", 0);
                            ProcessUtils.openWeChat(mContext);
                        } else {
                            jsonObject.put("code", 1);
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.str_no_wechat_app));
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());

            }
        });
    }


    public void registerRecordVoiceHandler() {
        mWebView.registerHandler(RECORD_VOICE_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // Only stores the request and asks for RECORD_AUDIO; the actual start or stop
                // happens in onPermissionGranted. Because a new call overwrites both fields, the
                // most recent caller's callback receives the upload result.
                mCallBack = function;
                mRecordParams = data;
                List<PermissionGroup> permissionGroups = new ArrayList<>();
                permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_mp, new String[]{"android.permission.RECORD_AUDIO"}, mContext.getResources().getString(R.string.str_permission_mp), mContext.getResources().getString(R.string.str_permission_mp_desc), "mic"));
                WBPermissionsDispatcher.requestPermissions(mContext, OpenPlatformHandler.this, permissionGroups);
            }

        });
    }

    public void notifyAppStateChanged(String state) {
        // The state goes out on two channels: the page's appStateCallBack handler, and the generic
        // WebInteractiveWithNative handler. For example, "foreground" is also sent as
        // {"identifier":"AppStateCallBack","parameter":"foreground"}.
        mWebView.callHandler(APP_STATE_CALLBACK_ACTION, state, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("identifier", "AppStateCallBack");
            jsonObject.put("parameter", state);
            // A null callback is passed here, while the first send uses an empty one; in both
            // cases the page's answer is ignored.
            mWebView.callHandler("WebInteractiveWithNative", jsonObject.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void registerBubbleConfigHandler() {
        mWebView.registerHandler(BUBBLE_CONFIG_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                OpenPlatformJSModel<String> jsModel = parseOpenPlatformModel(data);
                if (jsModel == null) {
                    return;
                }
                // The ticket is checked first. This handler never answers the page, whatever the
                // outcome.
                compositeSubscription.add(PsmApiServiceProvider
                        .getApiService()
                        .exchangeTicket(jsModel.ticket, 1, 0, mHostname)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {

                            @Override
                            protected void onSuccess(UserInfo u, String msg) {
                                // On a matching ticket, the friend cache is cleared through the
                                // /friend/provider service and the host result is set to -1, which
                                // is Activity.RESULT_OK. A mismatch only toasts.
                                if (TextUtils.equals(u.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                    ((IFriendProvider) ARouter.getInstance().build("/friend/provider").navigation()).clearFriendCache();
                                    if (mContext != null) {
                                        mContext.setResult(-1);
                                    }
                                } else {
                                    if (mContext != null) {
                                        showNetworkError();
                                    }
                                }
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                if (errorCode == 10002 && mContext != null) {
                                }
                                if (mContext != null) {
                                }
                            }

                            @Override
                            protected void onException(Throwable e) {
                                if (mContext != null) {
                                    showNetworkError();
                                }
                            }
                        }));
            }
        });
    }

    /**
     * 关闭当前H5页面
     */
    public void registerDismissWebViewHandler() {
        mWebView.registerHandler(DISMISS_WEB_VIEW_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Closing is delegated to DismissModule and happens only when the host is a
                // BaseActivity. Other hosts, and a handler whose context has been released, ignore
                // the call. The page is never answered.
                if (mContext == null) {
                    return;
                }
                if (mContext instanceof BaseActivity) {
                    DismissModule.dismiss((BaseActivity) mContext);
                }
            }
        });

    }

    public void registerWebInteractiveHandler() {
        mWebView.registerHandler("WebInteractiveWithNative", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {

                // The raw payload is logged only in debug builds.
                if (WBBuildConfig.isDebugBuild()){
                    WBLogger.json(data);
                }

                // Offline calls are rejected before parsing. A toast is shown, and the page gets
                // no reply and no ticket check.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastManager.showToast(mContext, R.string.network_error);
                    return;
                }
                // Parsed with the shared WBGson instance. A null bean, for example from an empty
                // payload, is ignored silently.
                final H5InteractiveWithNativeBean bean = WBGson.getGson().fromJson(data, H5InteractiveWithNativeBean.class);
                if (bean != null) {
                    WBLogger.d("WebInteractiveWithNative");

                    compositeSubscription.add(PsmApiServiceProvider.getApiService()
                            .exchangeTicket(bean.ticket, 1, 0, mHostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onException(Throwable ex) {
                                    if (mContext != null) {
                                        showNetworkError();
                                    }
                                }

                                @Override
                                protected void onSuccess(UserInfo data, String msg) {
                                    // The interactive call runs only if the host is still attached
                                    // and the returned ticket matches the stored one. A mismatch
                                    // gives neither a reply nor a toast.
                                    if (mContext != null && TextUtils.equals(data.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                        WBLogger.tag("-->").w("[function-传入]\t" + callback.toString());
                                        handleInteractiveCall(mContext, bean, callback);
                                    }
                                }

                                @Override
                                protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                    if (mContext != null) {
                                        showNetworkError();
                                    }
                                }
                            }));
                }
            }
        });
    }

    public void registerOpenFriendListHandler() {
        mWebView.registerHandler(OPEN_FRIEND_LIST_ACTION, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                // Parsed with WBGson. A null bean ends the call without any reply.
                final H5OpenFriendListBean bean = WBGson.getGson().fromJson(data, H5OpenFriendListBean.class);
                if (bean != null) {
                    compositeSubscription.add(PsmApiServiceProvider.getApiService()
                            .exchangeTicket(bean.ticket, 1, 0, mHostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {

                                @Override
                                protected void onSuccess(UserInfo u, String msg) {
                                    if (mContext != null) {
                                        // The callback is stored before navigating so that
                                        // callFriendSelectCallback can reach it later. The
                                        // selector opens in business type 1, source 1, with the
                                        // page's componentType both in the config and as
                                        // component_type, and request code 11001.
                                        friendSelectCallback = callback;
                                        GameInviteFriendConfig config = new GameInviteFriendConfig();
                                        config.businessType = 1;
                                        config.componentType = bean.componentType;
                                        config.source = 1;
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("config", config);
                                        bundle.putInt("component_type", bean.componentType);
                                        bundle.putBoolean("is_send_msg", true);
                                        ARouter.getInstance().build("/selectfriend/gameinvite")
                                                .with(bundle)
                                                .navigation(mContext, 11001);
                                    }
                                }

                                @Override
                                protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                    if (mContext != null) {
                                        showNetworkError();
                                    }
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    if (mContext != null) {
                                        showNetworkError();
                                    }
                                }
                            }));
                }
            }
        });
    }

    /**
     * 支付：校验ticket后提交商品信息
     */
    public void registerPayMoneyHandler() {
        mWebView.registerHandler(PAY_MONEY_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // parseOpenPlatformModel keeps only ticket, extInfo, url and imageUrl. extInfo
                // carries the goods JSON that postPayment later turns into request parameters.
                final OpenPlatformJSModel<String> jsModel = parseOpenPlatformModel(data);

                if (jsModel == null) {
                    return;
                }

                compositeSubscription.add(PsmApiServiceProvider.getApiService()
                        .exchangeTicket(jsModel.ticket, 1, 0, mHostname)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {
                            @Override
                            protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                if (mContext == null) {
                                    return;
                                }
                                // Error mapping: 10002 only toasts, 10001 and 1 send {"code":"1",
                                // "message":"域名错误"} to payMoneyCallBack, and any other code does
                                // nothing.
                                if (errorCode == 10002) {
                                    showNetworkError();
                                } else if (errorCode == 10001 || errorCode == 1) {
                                    callPayMoneyCallBack("{\"code\":\"1\", \"message\":\"域名错误\"}");
                                }
                            }

                            @Override
                            protected void onException(Throwable e) {
                                if (mContext == null) {
                                    return;
                                }
                                showNetworkError();
                            }

                            @Override
                            protected void onSuccess(UserInfo data, String msg) {
                                // On a matching ticket the purchase is submitted. Its result
                                // reaches the page later through callPayMoneyCallBack, not through
                                // this handler's function, which is never called.
                                if (TextUtils.equals(data.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                    postPayment(jsModel.extInfo);

                                } else {
                                    showNetworkError();
                                }
                            }
                        }));
            }
        });
    }

    /**
     * pageJump：校验ticket后按跳转类型发送广告跳转事件
     */
    public void registerPageJumpHandler() {
        mWebView.registerHandler(PAGE_JUMP_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Parsed straight into Advertisement.AdParameter with a fresh Gson, so the payload
                // must use that class's field names. This handler never answers the page.
                Gson gson = new Gson();
                final Advertisement.AdParameter adParameter = gson.fromJson(data, Advertisement.AdParameter.class);
                if (null == adParameter) {
                    return;
                }
                compositeSubscription.add(PsmApiServiceProvider.getApiService()
                        .exchangeTicket(adParameter.ticket, 1, 0, mHostname)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {

                            @Override
                            protected void onSuccess(UserInfo data, String msg) {
                                if (null != data && TextUtils.equals(data.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                    // Accepted values of adParameter.pE and their requirements:
                                    // the first group needs only a non-null paraValue, 6 also
                                    // needs a non-empty tid, and 1, 2 and 4 need a non-empty uid.
                                    // Any other value is dropped silently. Example: 6 with
                                    // paraValue.tid "" posts nothing.
                                    switch (adParameter.pE) {
                                        case 17:
                                        case 3:
                                        case 7:
                                        case 15:
                                        case 10:
                                        case 11:
                                        case 12:
                                        case 8:
                                        case 9:
                                            if (null != adParameter.paraValue) {
                                                pushAdEvent(adParameter);
                                            }
                                            break;
                                        case 6://需要tid
                                            if (null != adParameter.paraValue && !TextUtils.isEmpty(adParameter.paraValue.tid)) {
                                                pushAdEvent(adParameter);
                                            }
                                            break;
                                        case 1://需要uid
                                        case 2:
                                        case 4:
                                            if (null != adParameter.paraValue && !TextUtils.isEmpty(adParameter.paraValue.uid)) {
                                                pushAdEvent(adParameter);
                                            }
                                            break;
                                    }
                                } else {
                                    showNetworkError();
                                }
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                showNetworkError();
                            }

                            @Override
                            protected void onException(Throwable ex) {
                                showNetworkError();
                            }
                        }));
            }
        });
    }

    /**
     * 打开商城
     * purchase 请求，携带商品信息
     */
    public void registerPurchaseHandler() {
        mWebView.registerHandler(PURCHASE_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                final OpenPlatformJSModel<String> jsModel = parseOpenPlatformModel(data);
                if (jsModel == null) {
                    return;
                }

                compositeSubscription.add(PsmApiServiceProvider.getApiService()
                        .exchangeTicket(jsModel.ticket, 1, 0, mHostname)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {
                            @Override
                            protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                if (mContext == null) {
                                    return;
                                }
                                if (errorCode == 10002) {
                                    showNetworkError();
                                } else if (errorCode == 10001 || errorCode == 1) {
                                    callPurchaseCallBack("{\"code\":\"1\", \"message\":\"域名错误\"}");
                                }
                            }

                            @Override
                            protected void onException(Throwable e) {
                                // This failure path toasts without checking mContext;
                                // showNetworkError reads its text from the application context.
                                showNetworkError();
                            }

                            @Override
                            protected void onSuccess(UserInfo data, String msg) {
                                // On a matching ticket the shop opens with is_from_js set and the
                                // goods string from extInfo. A configured shop URL is used through
                                // WBRouter; otherwise the /shopcenter/enter route is used. Both
                                // use request code 19.
                                if (null != data && TextUtils.equals(data.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                    if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getShopOptUrl())) {
                                        HashMap<String, Object> params = new HashMap<>();
                                        params.put(IS_FROM_JS_KEY, true);
                                        params.put(JS_PURCHASE_KEY, jsModel.extInfo);
                                        // The params are stored in WebViewArgumentsManager before
                                        // navigating, because this branch passes only the URL to
                                        // WBRouter.
                                        WebViewArgumentsManager.getInstance().setParams(params);
                                        WBRouter.navigateForResult(mContext, UserInfoSPManager.getInstance().getShopOptUrl(), 19);
                                    } else {
                                        ARouter.getInstance().build("/shopcenter/enter")
                                                .withBoolean(IS_FROM_JS_KEY, true)
                                                .withString(JS_PURCHASE_KEY, jsModel.extInfo)
                                                .navigation(mContext, 19);
                                    }
                                } else {
                                    showNetworkError();
                                }
                            }
                        }));
            }

        });
    }

    public void registerSavePhotoHandler() {
        mWebView.registerHandler(SAVE_PHOTO_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction callback) {

                WBLogger.d("========savePhoto=======%s", data);
                // A null result ends the call without any reply, even though the page passed a
                // callback.
                final OpenPlatformJSModel<String> jsModel = parseJsModel(data);
                if (jsModel == null) {
                    return;
                }
                compositeSubscription.add(PsmApiServiceProvider.getApiService()
                        .exchangeTicket(jsModel.ticket, 1, 0, mHostname)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {

                            @Override
                            protected void onSuccess(UserInfo data, String msg) {
                                // When the page passed no callback, nothing happens at all.
                                // Otherwise a mismatch answers {"code":"1"} and toasts, and a
                                // match hands the callback to saveImageToAlbum, which answers the
                                // page itself.
                                if (callback != null) {
                                    if (TextUtils.equals(data.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                        saveImageToAlbum(mContext, jsModel.imageUrl, callback);
                                    } else {
                                        callback.onCallBack("{\"code\":\"1\"}");
                                        if (mContext != null) {
                                            showNetworkError();
                                        }
                                    }
                                }
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                if (callback != null) {
                                    callback.onCallBack("{\"code\":\"1\"}");
                                }
                            }

                            @Override
                            protected void onException(Throwable e) {
                                if (callback != null) {
                                    callback.onCallBack("{\"code\":\"1\"}");
                                }
                            }
                        }));
            }

        });
    }

    public void registerShareHandler() {
        mWebView.registerHandler(SHARE_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                final OpenPlatformJSModel<String> jsModel = parseOpenPlatformModel(data);

                if (jsModel == null) {
                    return;
                }

                compositeSubscription.add(PsmApiServiceProvider.getApiService()
                        .exchangeTicket(jsModel.ticket, 1, 0, mHostname)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {

                            @Override
                            protected void onSuccess(UserInfo data, String msg) {
                                // On a matching ticket the whole parsed model goes to
                                // /share/friendList as a serializable extra with request code 16.
                                // Only ticket, extInfo, url and imageUrl are set on it, because it
                                // came from parseOpenPlatformModel.
                                if (TextUtils.equals(data.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                    ARouter.getInstance().build("/share/friendList").withSerializable(AD_SHARE_PARAMETER_KEY, jsModel).navigation(mContext, 16);
                                } else {
                                    if (mContext != null) {
                                        showNetworkError();
                                    }
                                }
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                if (mContext == null) {
                                    return;
                                }
                                // Same mapping as payMoney: 10002 only toasts, 10001 and 1 answer
                                // through shareCallBack, and other codes do nothing.
                                if (errorCode == 10002) {
                                    showNetworkError();
                                } else if (errorCode == 10001 || errorCode == 1) {
                                    callShareCallBack("{\"code\":\"1\", \"message\":\"域名错误\"}");
                                }
                            }

                            @Override
                            protected void onException(Throwable e) {
                                if (mContext == null) {
                                    return;
                                }
                                showNetworkError();
                            }
                        }));

            }
        });
    }

    public void registerShareThirdPartyHandler() {
        mWebView.registerHandler(SHARE_THIRD_PARTY_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction callback) {
                WBLogger.d("========shareThirdparty=======%s", data);
                // parseJsModel is used here because fetchShareConfig reads jsModel.sid, and
                // parseOpenPlatformModel does not fill sid.
                final OpenPlatformJSModel<String> jsModel = parseJsModel(data);
                if (jsModel == null) {
                    return;
                }
                compositeSubscription.add(PsmApiServiceProvider.getApiService()
                        .exchangeTicket(jsModel.ticket, 1, 0, mHostname)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {

                            @Override
                            protected void onSuccess(UserInfo data, String msg) {

                                // With no callback, nothing happens even on a matching ticket. On
                                // a match, the reply is left to fetchShareConfig, which answers
                                // once the share config request ends.
                                if (callback != null) {
                                    if (TextUtils.equals(data.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                        fetchShareConfig(jsModel, callback);
                                    } else {
                                        if (mContext != null) {
                                            showNetworkError();
                                        }
                                        callback.onCallBack("{\"code\":\"1\"}");
                                    }
                                }
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                if (callback != null) {
                                    callback.onCallBack("{\"code\":\"1\"}");
                                }
                            }

                            @Override
                            protected void onException(Throwable e) {
                                if (callback != null) {
                                    callback.onCallBack("{\"code\":\"1\"}");
                                }
                            }
                        }));
            }
        });

    }

    @Override
    public void onPermissionDenied(List<PermissionGroup> deniedGroups) {
        // A denial asks again for the same groups, then reports each denied group to analytics as
        // "reject". The stored recordVoice request stays pending and gets no reply unless a later
        // grant arrives.
        WBPermissionsDispatcher.requestPermissions(mContext, OpenPlatformHandler.this, deniedGroups);
        if (deniedGroups != null && deniedGroups.size() > 0) {
            for (PermissionGroup group : deniedGroups) {
                SensorsAnalyticsUitl.permission(mContext, group.getBuryName(), "normal", "reject", "");
            }
        }
    }

    /**
     * 通用通知：type为1时校验ticket后发送DimissCertificationEvent
     */
    public void registerUniversalInformHandler() {
        mWebView.registerHandler(UNIVERSAL_INFORM_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction callback) {

                Gson gson = new Gson();
                // Parsed with a fresh Gson. Only type 1 is acted on; any other type returns
                // without a ticket check and without a reply.
                final OpenPlatformInformModel informModel = gson.fromJson(data, OpenPlatformInformModel.class);
                if (informModel == null) {
                    return;
                }
                if (informModel.type == 1) {
                    compositeSubscription.add(PsmApiServiceProvider.getApiService()
                            .exchangeTicket(informModel.ticket, 1, 0, mHostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {

                                @Override
                                protected void onSuccess(UserInfo data, String msg) {
                                    if (callback != null) {
                                        if (TextUtils.equals(data.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                            // The event carries the page's code and type. The page
                                            // is told {"code":"0"} right after the event is
                                            // posted.
                                            RxBus.get().post(new DimissCertificationEvent(informModel.code, informModel.type));
                                            callback.onCallBack("{\"code\":\"0\"}");
                                        } else {
                                            callback.onCallBack("{\"code\":\"1\"}");
                                            if (mContext != null) {
                                                showNetworkError();
                                            }
                                        }
                                    }
                                }

                                @Override
                                protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                    if (callback != null) {
                                        callback.onCallBack("{\"code\":\"1\"}");
                                    }
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    if (callback != null) {
                                        callback.onCallBack("{\"code\":\"1\"}");
                                    }
                                }
                            }));
                }
            }
        });
    }

    @Override
    public void onShowRationale(PermissionRequest request, List<PermissionGroup> rationalePermissions) {
        // Rationale handling is delegated entirely to PermissionGuardDialogUtil, together with the
        // pending PermissionRequest.
        PermissionGuardDialogUtil.showRationaleGuide(mContext, request, rationalePermissions);
    }

    /**
     * 通用跳转
     */
    public void registerUniversalJumpHandler() {
        mWebView.registerHandler(UNIVERSAL_JUMP_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                WBLogger.d("========universaljump=======%s", data);

                // A null parse result ends the call without a reply. The callback passed in is
                // never used; errors go through callUniversalJumpCallBack instead.
                final OpenPlatformJSModel<String> jsModel = parseJsModel(data);
                if (jsModel == null) {
                    return;
                }
                compositeSubscription.add(PsmApiServiceProvider.getApiService()
                        .exchangeTicket(jsModel.ticket, 1, 0, mHostname)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {

                            @Override
                            protected void onSuccess(UserInfo data, String msg) {
                                if (TextUtils.equals(data.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                    WBLogger.d("jump url~~~~~~:%s", jsModel.url);

                                    //进入养育房时按当前入口路径记录入口
                                    if (!TextUtils.isEmpty(jsModel.url) && jsModel.url.contains("joingame/byinfo")) {
                                        WBLogger.d("TEST------nurture");

                                        // Example: an info param decoding to
                                        // {"gameInfo":{"gameName":"nurture"}} gives connectId
                                        // "nurture". A top-level gameName wins over any nested
                                        // one. When both "gameinfo" and "gameInfo" exist, the
                                        // latter is read last and wins.
                                        String rType = URIParserUtil.decodeInfoParam(Uri.parse(jsModel.url));
                                        String connectId = "";
                                        JSONObject gameinfoObject;
                                        try {
                                            JSONObject rObj = new JSONObject(rType);
                                            if (rObj.has("gameName")) {
                                                connectId = rObj.getString("gameName");
                                            } else {

                                                gameinfoObject = null;
                                                boolean isgameinfo = rObj.has("gameinfo");
                                                if (isgameinfo) {
                                                    gameinfoObject = rObj.getJSONObject("gameinfo");
                                                }

                                                if (rObj.has("gameInfo")) {
                                                    gameinfoObject = rObj.getJSONObject("gameInfo");
                                                }

                                                if (gameinfoObject != null) {
                                                    if (gameinfoObject.has("gameName")) {
                                                        connectId = gameinfoObject.getString("gameName");
                                                    }
                                                }

                                            }
                                        } catch (JSONException e) {
                                            // A malformed info param only leaves connectId empty.
                                            // The navigation below still happens.
                                            e.printStackTrace();
                                        }

                                        if (!TextUtils.isEmpty(connectId)) {
                                            if (TextUtils.equals(connectId, "nurture")) {

                                                // The entrance is stored before navigating, so it is
                                                // in place when the target opens. A fromSource of
                                                // -1, meaning setFrom was never called, records no
                                                // entrance.
                                                if (fromSource == FROM_PET) {
                                                    UserInfoSPManager.getInstance().setRoomEntrance("profile_pet");
                                                } else if (fromSource == FROM_SLAVE) {
                                                    UserInfoSPManager.getInstance().setRoomEntrance("slave");
                                                } else if (fromSource == FROM_LOVE_TREE) {
                                                    UserInfoSPManager.getInstance().setRoomEntrance("profile_lovetree");
                                                }

                                            }
                                        }

                                    }

                                    // Routes are checked in order. A url containing "feed/feed"
                                    // opens with FLAG_ACTIVITY_REORDER_TO_FRONT. One containing
                                    // "/main/enter" is replaced by URIProtocol.MAIN_ENTER_URI with
                                    // FLAG_ACTIVITY_NEW_TASK. Anything else, including an empty
                                    // url, goes to navigateForResult with request code 20.
                                    if (!TextUtils.isEmpty(jsModel.url) && jsModel.url.contains("feed/feed")) {
                                        WBRouter.navigateSimpleVia(mContext, jsModel.url, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, CoreRouterImpl.getInstance());
                                    } else if (!TextUtils.isEmpty(jsModel.url) && jsModel.url.contains("/main/enter")) {
                                        WBRouter.navigateSimpleVia(mContext, URIProtocol.MAIN_ENTER_URI, Intent.FLAG_ACTIVITY_NEW_TASK, CoreRouterImpl.getInstance());
                                    } else {
                                        WBRouter.navigateForResult(mContext, jsModel.url, 20);
                                    }


                                } else {
                                    if (mContext != null) {
                                        showNetworkError();
                                    }
                                }
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                if (mContext == null) {
                                    return;
                                }
                                // Same mapping as payMoney: 10002 only toasts, 10001 and 1 answer
                                // through universalJumpCallBack, and other codes do nothing.
                                if (errorCode == 10002) {
                                    showNetworkError();
                                } else if (errorCode == 10001 || errorCode == 1) {
                                    callUniversalJumpCallBack("{\"code\":\"1\", \"message\":\"域名错误\"}");
                                }
                            }

                            @Override
                            protected void onException(Throwable e) {
                                if (mContext != null) {
                                    showNetworkError();
                                }
                            }
                        }));
            }
        });
    }

    /**
     * 权限获取成功
     *
     * @param permissionGroups 需要申请权限的集合
     */
    @Override
    public void onPermissionGranted(List<PermissionGroup> permissionGroups) {
        try {
            // mRecordParams is the payload of the latest recordVoice call. A type of 1 starts
            // recording; any other value, including a missing type that optInt reads as 0, stops
            // and uploads.
            JSONObject jsonObject = new JSONObject(mRecordParams);
            final JSONObject callBackData = new JSONObject();
            final JSONObject imageJson = new JSONObject();
            int type = jsonObject.optInt("type"); //1  开始录音 2 停止录音

            if (type == 1) {

                SoundMeterImpl.getInstance().start();
                // Starting does not answer the page. The code 0 placed here travels with
                // callBackData, and the only reply is the one sent after a successful upload.
                callBackData.put("code", 0);

                // Any earlier timer is cancelled so an older recording's deadline cannot stop this
                // one.
                if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
                    mSubscriber.unsubscribe();
                }
                mSubscriber = new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The timer fires after mRecordTime seconds. With the default 60, a
                        // recording that is never stopped by the page is uploaded one minute after
                        // it started.
                        stopRecordAndUpload(callBackData, imageJson, mCallBack);
                    }
                };

                //到时自动停止录音并上传
                Observable.create(
                        new Observable.OnSubscribe<Object>() {

                            @Override
                            public void call(Subscriber<? super Object> subscriber1) {
                                // Emits one item at once. delay shifts it by mRecordTime seconds,
                                // and observeOn delivers it on the main thread, where the upload
                                // starts.
                                subscriber1.onNext(1);
                            }
                        })
                        .delay(mRecordTime, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mSubscriber);

            } else {
                stopRecordAndUpload(callBackData, imageJson, mCallBack);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Analytics for the granted groups run after the recording logic, even when parsing the
        // stored payload failed.
        if (permissionGroups == null || permissionGroups.size() <= 0) {
            return;
        }

        for (PermissionGroup permissionGroup : permissionGroups) {
            SensorsAnalyticsUitl.permission(mContext, permissionGroup.getBuryName(), "normal", "allow", "");
        }
    }

    public void registerUploadPhotoHandler() {
        mWebView.registerHandler(UPLOAD_PHOTO_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Parsed with WBGson. Photo selection is handed to the host only when it is a
                // BaseWebViewActivity, and this handler never answers the page directly.
                final OpenPlatformUploadPhotoModel uploadModel = WBGson.getGson().fromJson(data, OpenPlatformUploadPhotoModel.class);
                if (uploadModel == null) {
                    return;
                }
                compositeSubscription.add(PsmApiServiceProvider.getApiService()
                        .exchangeTicket(uploadModel.ticket, 1, 0, mHostname)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {

                            @Override
                            protected void onSuccess(UserInfo data, String msg) {

                                if (TextUtils.equals(data.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                    WBLogger.d("==success===");
                                    if (null != mContext && mContext instanceof BaseWebViewActivity) {
                                        ((BaseWebViewActivity) mContext).selectPhoto(uploadModel);
                                    }
                                } else {
                                    if (null != mContext) {
                                        showNetworkError();
                                    }
                                }
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                if (errorCode == 10002 && null != mContext) {
                                }
                                if (null != mContext) {
                                }
                            }

                            @Override
                            protected void onException(Throwable e) {
                                if (null != mContext) {
                                    showNetworkError();
                                }
                            }
                        }));

            }
        });
    }

    @Override
    public void onNeverAskAgain(List<PermissionGroup> permissionGroups) {
        // Shows the default guard dialog, then reports each group as "reject" with "yes" as the
        // last argument, where onPermissionDenied passes "". The pending recordVoice request gets
        // no reply.
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(mContext, permissionGroups);
        if (permissionGroups != null && permissionGroups.size() > 0) {
            for (PermissionGroup group : permissionGroups) {
                SensorsAnalyticsUitl.permission(mContext, group.getBuryName(), "normal", "reject", "yes");
            }
        }
    }

    public void registerWebViewShareInfoHandler() {
        mWebView.registerHandler(WEB_VIEW_CALL_SHARE_INFO_ACTION, new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction callback) {
                // Unlike shareThirdParty, the share targets arrive inline in the payload's extInfo
                // list. No share config request is made, sid is always "", and the page's callback
                // is never invoked.
                final H5ShareInfoBean shareInfoBean = WBGson.getGson().fromJson(data, H5ShareInfoBean.class);
                if (shareInfoBean != null) {
                    compositeSubscription.add(PsmApiServiceProvider.getApiService()
                            .exchangeTicket(shareInfoBean.ticket, 1, 0, mHostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {

                                @Override
                                protected void onFail(int errorCode, String errorMsg, UserInfo result) {
                                    // Only error code 29005 shows the server's message; other
                                    // failures are silent, and this callback has no onException
                                    // guard against mContext being null beyond its own check.
                                    if (errorCode == 29005) {
                                        ToastManager.showToast(errorMsg);
                                    }
                                }

                                @Override
                                protected void onSuccess(UserInfo data, String msg) {
                                    if (TextUtils.equals(data.ticket, UserInfoSPManager.getInstance().getTicket())) {

                                        // Example: an extInfo list of two models opens a dialog
                                        // with two targets. A missing or empty list only toasts
                                        // the config error.
                                        if (shareInfoBean.extInfo == null || shareInfoBean.extInfo.size() == 0) {
                                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.str_share_config_error));
                                            return;
                                        }

                                        ArrayList<ShareModel> models = new ArrayList<>(shareInfoBean.extInfo.size());
                                        models.addAll(shareInfoBean.extInfo);

                                        ShareBuilder builder = new ShareBuilder(models);
                                        builder
                                                .setCallback(new ShareCallback() {
                                                    @Override
                                                    public void onShareSuccess(ShareModel shareModel, DialogFragment dialogFragment) {
                                                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.biz_common_share_success));
                                                        ShareBuilder.recordShare(shareModel, "");
                                                    }

                                                    @Override
                                                    public boolean onShareFailed(int errorType, String errorMsg, ShareModel shareModel, DialogFragment dialogFragment) {
                                                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.biz_common_share_fail));
                                                        ShareBuilder.recordShare(shareModel, "");
                                                        return true;
                                                    }

                                                    @Override
                                                    public boolean checkShareData(ShareModel shareModel, DialogFragment dialogFragment) {
                                                        reportShareAnalytics(shareModel);
                                                        boolean handled = handleShareByPlatform(shareModel, "");
                                                        dialogFragment.dismiss();
                                                        return handled;
                                                    }
                                                })
                                                .createFragment()
                                                .show(((FragmentActivity) mContext).getSupportFragmentManager(), "open platform handler");
                                    } else {
                                        if (mContext != null) {
                                            showNetworkError();
                                        }
                                    }
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    if (mContext != null) {
                                        showNetworkError();
                                    }
                                }
                            }));
                }
            }
        });
    }

    /**
     * 释放资源
     */
    public void release() {
        // Cancels every request still tracked in compositeSubscription. A CompositeSubscription
        // that has been unsubscribed immediately unsubscribes anything added later, so this object
        // cannot serve new bridge calls after release.
        compositeSubscription.unsubscribe();
        // The recorder is stopped and cancelled only while an auto-stop timer is still active. A
        // recording that already went through stopRecordAndUpload has nothing left to stop here.
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.unsubscribe();
            mSubscriber = null;
            SoundMeterImpl.getInstance().stop();
            SoundMeterImpl.getInstance().cancel();
        }
        mCallBack = null;
        if (friendSelectCallback != null) {
            friendSelectCallback = null;
        }
        if (mWebView != null) {
            mWebView = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * 设置当前入口路径
     *
     * @param fromSource 入口路径
     */
    public void setFrom(int fromSource) {
        // Read by the universalJump handler each time a nurture game is opened, so the latest
        // value wins.
        this.fromSource = fromSource;
    }

    /**
     * 解析Model
     * @param reg 接收到的字符串
     * @return 分享的Model
     */
    public OpenPlatformJSModel<String> parseOpenPlatformModel(String reg) {
        // Never returns null. On malformed JSON the model comes back with its default fields, and
        // missing keys become "" through optString. Only ticket, extInfo, url and imageUrl are
        // copied. For example, {"ticket":"t","extInfo":{"a":1}} yields extInfo as the text
        // {"a":1}, because optString turns a nested object into its string form.
        OpenPlatformJSModel<String> jsModel = new OpenPlatformJSModel<>();
        try {
            JSONObject jsonObject = new JSONObject(reg);
            jsModel.ticket = jsonObject.optString("ticket");
            jsModel.extInfo = jsonObject.optString("extInfo");
            jsModel.url = jsonObject.optString("url");
            jsModel.imageUrl = jsonObject.optString("imageUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsModel;
    }

    /**
     * 在Activity/Fragment的onActivityResult中调用
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Every result goes to the universal bridge handler, which is created with the given
        // context if no interactive call has created it yet. The request codes this class starts
        // directly (9057, 11001, 16, 19, 20) get no handling of their own here.
        if (h5UniversalBridgeHandler == null) {
            WBLogger.e("h5UniversalBridgeHandler == null");
            h5UniversalBridgeHandler = new H5UniversalBridgeHandler(context);
        }
        h5UniversalBridgeHandler.onActivityResult(requestCode, resultCode, data);
    }

    public void registerAllHandlers() {
        // Registers each of the seventeen page-callable handlers. It runs from the constructor, so
        // calling it again registers the same names once more on the same WebView.
        registerPageJumpHandler();
        registerPurchaseHandler();
        registerPayMoneyHandler();
        registerShareHandler();
        registerDismissWebViewHandler();
        registerUniversalJumpHandler();
        registerShareThirdPartyHandler();
        registerSavePhotoHandler();
        registerBubbleConfigHandler();
        registerGetFriendListHandler();
        registerOpenThirdPartyHandler();
        registerRecordVoiceHandler();
        registerUniversalInformHandler();
        registerUploadPhotoHandler();
        registerWebViewShareInfoHandler();
        registerOpenFriendListHandler();
        registerWebInteractiveHandler();
    }


    /**
     * 保存图片到相册
     *
     * @param context      上下文
     * @param url          图片url
     * @param callback     回调
     */
    protected void saveImageToAlbum(final Context context, final String url, final CallBackFunction callback) {
        // Glide's get() blocks, so the download runs on the io scheduler and the save happens on
        // the main thread. The size Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, which loads
        // the image at its full size.
        compositeSubscription.add(rx.Observable.create(new rx.Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap result = null;
                try {
                    result = Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // An interruption or a failed load leaves result null. It is still emitted and
                // answered below with {"code":"1"}.
                subscriber.onNext(result);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (null != bitmap) {
                            // The image is saved as a PNG named after the current epoch
                            // milliseconds. The page gets {"code":"0"} only when SaveToAlbumUtils
                            // reports success.
                            boolean isSuccess = SaveToAlbumUtils.savePngToAlbum(bitmap, String.valueOf(System.currentTimeMillis()));
                            if (isSuccess) {
                                callback.onCallBack("{\"code\":\"0\"}");
                            } else {
                                callback.onCallBack("{\"code\":\"1\"}");
                            }
                        } else {
                            callback.onCallBack("{\"code\":\"1\"}");
                        }
                    }
                }));
    }


    public void callAddFriendCallBack(String data) {
        // Pushes data to the page's addFriendCallBack. Nothing in this class calls it, and the
        // page's answer is ignored.
        mWebView.callHandler(ADD_FRIEND_CALLBACK_ACTION, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }



}
