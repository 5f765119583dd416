/*
 * Connects an embedded H5 page to native features. On construction it registers named JavaScript
 * handlers on the BridgeWebView. Each handler parses the page's JSON, and most then ask the server
 * to exchange the page's ticket under the current hostname, acting only when the returned ticket
 * equals the one stored for the signed-in user. Results reach the page in one of two ways: through
 * the CallBackFunction handed to the handler, or by calling page-side handlers through the
 * send...CallBack methods. Network requests are collected in one CompositeSubscription. Callbacks
 * for flows that finish in another screen or after a permission prompt are kept in fields until
 * they are used. The hosting screen forwards activity results to handleActivityResult and calls
 * release when done, after which webView and activity are null.
 */
package com.zalvotec.who.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.bean.H5OpenFriendListBean;
import com.zalvotec.bean.H5ShareInfoBean;
import com.zalvotec.bean.OpenPlatformInformModel;
import com.zalvotec.bean.OpenPlatformJSModel;
import com.zalvotec.bean.OpenPlatformUploadPhotoModel;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.model.ShareModelRootV3;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.file.WBStoragePhotoAlbumManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoundMeterImpl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.sdk.psm.globaldialog.event.DimissCertificationEvent;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.sdk.support.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.support.permission.bean.PermissionGroup;
import com.zalvotec.sdk.support.permission.dialog.PermissionGrardRequest;
import com.zalvotec.sdk.support.permission.dispatcher.WBPermissionsDispatcher;
import com.zalvotec.sdk.support.push.event.OfficePushActionEvent;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.BaseWebViewActivity;
import com.zalvotec.who.activity.ShoppingActivity;
import com.zalvotec.who.friend.activity.GameInviteFriendListActivity;
import com.zalvotec.who.friend.widget.chatbubble.BubbleSystemUtil;
import com.zalvotec.who.handler.universalcallnative.handler.H5UniversalBridgeHandler;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.who.handler.universalcallnative.module.DismissModule;
import com.zalvotec.who.router.CustomStandardProtocolRouterImpl;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.service.GameConf;
import com.zalvotec.who.router.util.URIParserUtil;
import com.zalvotec.who.router.util.URIProtocol;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

import timber.log.Timber;

/**
 * Implements PermissionGrardRequest so that the permission dispatcher reports the microphone
 * request made by recordVoice back here, through onPermissionsGranted, showRationale,
 * onPermissionDenied or onNeverAskAgain.
 */
public class OpenPlatformHandler implements PermissionGrardRequest {
    /**
     * These values are meant for setOpenType. They are read only in the universalJump handler,
     * when the page opens a "joingame/byinfo" link whose game name is "nurture"; each value then
     * stores a different nurture source string.
     */
    public static final int TYPE_SLAVE = 0; // 奴隶
    public static final int TYPE_PET = 1;  //宠物
    public static final int TYPE_LOVE_TREE = 2; //恋爱树

    private static final String TAG = "OpenPlatformHandler";

    /**
     * Target of every registerHandler and callHandler call. It is set once in the constructor and
     * cleared by release. Of the send methods, sendUploadPhotoCallBack is the only one that checks
     * it for null, so the others must run before release.
     */
    private BridgeWebView webView;
    /**
     * Created lazily by whichever of handleInteractiveBridge or handleActivityResult runs first,
     * then kept. As a result, activity results for screens it opened reach the same instance that
     * dispatched the request.
     */
    private H5UniversalBridgeHandler universalBridgeHandler;
    /**
     * Set by the getFriendList handler after it starts the friend list screen. It is public so
     * that code holding this handler can reply to the page.
     */
    public CallBackFunction friendListCallback;
    /**
     * Any value other than 0, 1 or 2, including the default -1, leaves the stored nurture source
     * unchanged in universalJump.
     */
    private int openType = -1; //跳转是否是开奴隶，开宠物，开恋爱树(-1-无效，0-奴隶，1-宠物，2-恋爱树)

    //----------------------方法名，与h5相对应
    public static final String dismissWebViewAction = "dismissWebView";   //退出webview
    /**
     * Each action string is the handler name that the page calls through the bridge. Changing a
     * string without changing the page means the page's call finds no handler.
     */
    public static final String pageJumpAction = "pageJump";   //页面跳转
    public static final String purchaseAction = "purchase";   //商品购买
    public static final String payMoneyAction = "payMoney";   //充值
    public static final String shareAction = "share";   //分享
    public static final String universalJumpAction = "universalJump"; //通用跳转
    public static final String shareThirdPartyAction = "shareThirdParty"; //三方分享
    public static final String savePhotoAction = "savePhoto"; //保存图片
    public static final String bubbleConfigAction = "bubbleConfig";//气泡设置
    public static final String getFriendListAction = "getFriendList";//获取好友列表
    public static final String recordVoiceAction = "recordVoice";//录音
    public static final String openThirdPartyAction = "openThirdParty";//打开第三方应用
    public static final String universalInformAction = "universalInform"; //通用通知
    public static final String uploadPhotoAction = "uploadPhoto"; //图片上传
    public static final String webViewCallShareInfoAction = "webViewCallShareInfo"; //web分享
    public static final String openFriendListAction = "openFriendList"; //打开好友列表选择
    //----------------------回调名

    public static final String purchaseCallBackName = "purchaseCallBack";  //商品购买回调
    /**
     * Names of handlers on the page side that the send...CallBack methods invoke with callHandler.
     * The page must register the same names to receive these notifications.
     */
    public static final String payMoneyCallBackName = "payMoneyCallBack";  //充值回调
    public static final String shareCallBackName = "shareCallBack";    //分享回调
    public static final String appStateCallBackName = "appStateCallBack";  //应用状态回调
    public static final String addFriendCallBackName = "addFriendCallBack"; //添加好友回调
    public static final String universalJumpCallBackName = "universalJumpCallBack"; //通用跳转回调
    public static final String buyBubbleCallBackName = "buyBubbleCallBack";//购买气泡回调
    public static final String webResumeCallBackName = "webResumeCallBack";
    public static final String shareNativeCallbackName = "shareNativeCallback";    //分享回调
    public static final String uploadPhotoCallBackName = "uploadPhotoCallBack";    //图片上传回调

    //最大录音时长60s
    public int timeoutSeconds = 60;
    //录音开始
    Subscriber<Object> voiceSubscriber;

    /**
     * Passed as the last argument of every exchangeTicket call and sent as the "Hostname" header
     * to the universal bridge. setHostname changes it only for requests made afterward.
     */
    protected String hostname;

    /**
     * Callbacks cast it to BaseActivity for toasts and the fragment manager. uploadPhoto acts only
     * for a BaseWebViewActivity, and dismissWebView acts only for a BaseActivity. release sets it
     * to null, which is why many callbacks test it first.
     */
    protected Activity activity;

    /**
     * Raw JSON from the latest recordVoice call. It is read only later, in onPermissionsGranted,
     * so a second call arriving before the grant replaces the first one's parameters.
     */
    private String recordVoiceParams;

    /**
     * Reply channel for the latest recordVoice call. uploadVoiceRecord uses it after a manual stop
     * or after the timeout, and release clears it.
     */
    private CallBackFunction recordVoiceCallback;


    /**
     * Holds the requests started by the handlers so that release can cancel all of them at once.
     * In RxJava 1, adding to a CompositeSubscription that has already been unsubscribed
     * unsubscribes the added subscription immediately. Handlers fired after release therefore
     * leave nothing running.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    //打开好友列表
    private CallBackFunction openFriendListCallback;

    /**
     * The value is read when the ticket exchange in universalJump succeeds, not when the page's
     * call arrives, so it only needs to be set before that response comes back.
     */
    public void setOpenType(int openType) {
        this.openType = openType;
    }

    /**
     * Registers every handler at once, so webView must not be null here. The activity is used
     * later by the callbacks.
     */
    public OpenPlatformHandler(BridgeWebView webView, Activity activity, String hostname) {
        this.webView = webView;
        this.activity = activity;
        this.hostname = hostname;
        registerHandlers();
    }


    /**
     * Registers seventeen handlers. Sixteen use the action constants above; the last uses the
     * literal name "WebInteractiveWithNative", which is also the name sendAppStateCallBack calls
     * on the page. Registration order does not affect behaviour, because each call binds a
     * different name.
     */
    public void registerHandlers() {
        registerPageJump();
        registerPurchase();
        registerPayMoney();
        registerShare();
        registerDismissWebView();
        registerUniversalJump();
        registerShareThirdParty();
        registerSavePhoto();
        registerBubbleConfig();
        registerGetFriendList();
        registerOpenThirdParty();
        registerRecordVoice();
        registerUniversalInform();
        registerUploadPhoto();
        registerWebViewCallShareInfo();
        registerOpenFriendList();
        registerWebInteractiveWithNative();
    }


    /**
     * Closes the page through DismissModule with no ticket exchange and no reply to the page.
     */
    public void registerDismissWebView() {
        webView.registerHandler(dismissWebViewAction, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // After release the activity is null and the call is ignored.
                if (activity == null) {
                    return;
                }
                if (activity instanceof BaseActivity) {
                    DismissModule.dismiss((BaseActivity) activity);
                }
            }
        });
    }

    /**
     * 页面跳转
     */
    public void registerPageJump() {
        webView.registerHandler(pageJumpAction, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // Parsed with a fresh Gson into AdParameter, which carries the ticket, the push
                // type pE and its data. A null result, for example from an empty body, stops here.
                final Advertisement.AdParameter param = new Gson().fromJson(data, Advertisement.AdParameter.class);
                if (param == null) return;
                subscriptions.add(
                        AppApiServiceProvider.getApiService().exchangeTicket(param.ticket, 1, 0, hostname)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                    @Override
                                    protected void onSuccess(UserInfo userInfo, String status) {
                                        // This is the ticket check repeated across the handlers:
                                        // the server returns a UserInfo for the page's ticket, and
                                        // the action runs only if its ticket equals the one in
                                        // UserInfoSPManager. A null UserInfo counts as a mismatch
                                        // here.
                                        if (userInfo == null || !TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                            ((BaseActivity) activity).showToast("O0o Try more~");
                                            return;
                                        }
                                        // Each group of push types needs a different part of data
                                        // before an event is posted. For example, pE 6 with
                                        // data.tid "" posts nothing, while pE 7 with any non-null
                                        // data posts. Types not listed, such as 5, are ignored.
                                        switch (param.pE) {
                                            case 1:
                                            case 2:
                                            case 4:
                                                if (param.data != null && !TextUtils.isEmpty(param.data.uid))
                                                    postPushEvent(param);
                                                break;
                                            case 3:
                                            case 7:
                                            case 8:
                                            case 9:
                                            case 10:
                                            case 11:
                                            case 12:
                                            case 15:
                                            case 17:
                                                if (param.data != null)
                                                    postPushEvent(param);
                                                break;
                                            case 6:
                                                if (param.data != null && !TextUtils.isEmpty(param.data.tid))
                                                    postPushEvent(param);
                                                break;
                                        }
                                    }

                                    // Failures only show a toast. This handler never calls the
                                    // page's CallBackFunction on any path.
                                    @Override
                                    protected void onFail(int code, String msg, UserInfo result) {
                                        ((BaseActivity) activity).showToast("O0o Try more~");
                                    }

                                    @Override
                                    protected void onException(Throwable e) {
                                        ((BaseActivity) activity).showToast("O0o Try more~");
                                    }
                                }));

            }
        });
    }

    /**
     * 商品购买
     */
    public void registerPurchase() {
        webView.registerHandler(purchaseAction, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // parseJsModel never returns null, so this check always passes. Even a malformed
                // body reaches the ticket exchange, with fields left at their defaults.
                final OpenPlatformJSModel<String> model = parseJsModel(data);
                if (model != null) {
                    subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(model.ticket, 1, 0, hostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onSuccess(UserInfo userInfo, String status) {
                                    if (userInfo == null || !TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                        ((BaseActivity) activity).showToast("O0o Try more~");
                                        return;
                                    }
                                    // When a shop URL is stored, the purchase goes through that
                                    // page. The flag and extInfo are placed in the
                                    // WebViewArgumentsManager singleton just before routing with
                                    // code 19, rather than being passed in the route. With no shop
                                    // URL, openPurchase receives extInfo as a string.
                                    if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getShopOptUrl())) {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put(ShoppingActivity.KEY_IS_PURCHASE, true);
                                        map.put(ShoppingActivity.KEY_EXT_INFO, model.extInfo);
                                        WebViewArgumentsManager.getInstance().setArguments(map);
                                        WanbaEntryRouter.router(activity, UserInfoSPManager.getInstance().getShopOptUrl(), 19);
                                    } else
                                        AppRuntimeUtils.openPurchase(activity, (String) model.extInfo);

                                }

                                @Override
                                protected void onFail(int code, String msg, UserInfo result) {
                                    // Failure codes map as follows: 10002 shows the network-error
                                    // toast; 10001 or 1 sends purchaseCallBack with a fixed JSON
                                    // whose code is "1"; any other code does nothing.
                                    if (activity != null) {
                                        if (code == 10002)
                                            ((BaseActivity) activity).showToast(activity.getString(R.string.tips_network_error));
                                        else if (code == 10001 || code == 1)
                                            sendPurchaseCallBack("{\"code\":\"1\", \"message\":\"域名错误\"}");
                                    }
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    ((BaseActivity) activity).showToast(activity.getString(R.string.tips_network_error));
                                }
                            }));
                }
            }
        });
    }

    /**
     * 充值
     */
    public void registerPayMoney() {
        webView.registerHandler(payMoneyAction, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // The cast of extInfo to String in onSuccess holds, because parseJsModel fills
                // extInfo with optString, which gives "" when the key is missing.
                final OpenPlatformJSModel model = parseJsModel(data);
                if (model == null) {
                    return;
                }
                subscriptions.add(
                        AppApiServiceProvider.getApiService().exchangeTicket(model.ticket, 1, 0, hostname)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                    @Override
                                    protected void onSuccess(UserInfo userInfo, String status) {
                                        // On a match the top-up runs through requestPayMoney, and
                                        // its outcome returns through payMoneyCallBack rather than
                                        // through this handler's function.
                                        if (TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                            requestPayMoney((String) model.extInfo);
                                        } else {
                                            if (activity != null)
                                                ((BaseActivity) activity).showToast("O0o Try more~");
                                        }
                                    }

                                    @Override
                                    protected void onFail(int code, String msg, UserInfo result) {
                                        if (activity != null) {
                                            // Same code mapping as purchase, but the reply goes to
                                            // payMoneyCallBack.
                                            if (code == 10002)
                                                ((BaseActivity) activity).showToast(activity.getString(R.string.tips_network_error));
                                            else if (code == 10001 || code == 1)
                                                sendPayMoneyCallBack("{\"code\":\"1\", \"message\":\"域名错误\"}");
                                        }
                                    }

                                    @Override
                                    protected void onException(Throwable e) {
                                        if (activity != null) ((BaseActivity) activity).showToast("O0o Try more~");
                                    }
                                }));

            }
        });
    }

    /**
     * 分享
     */
    public void registerShare() {
        webView.registerHandler(shareAction, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                final OpenPlatformJSModel jsModel = parseJsModel(data);
                if (jsModel != null) {
                    subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(jsModel.ticket, 1, 0, hostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onSuccess(UserInfo userInfo, String status) {
                                    // The whole parsed model, including ticket and extInfo, is
                                    // handed to IntentManager.openShare.
                                    if (TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                        IntentManager.openShare(activity, jsModel);
                                    } else {
                                        if (activity != null)
                                            ((BaseActivity) activity).showToast("O0o Try more~");
                                    }
                                }

                                @Override
                                protected void onFail(int code, String msg, UserInfo result) {
                                    if (activity != null) {
                                        // Same code mapping as purchase, but the reply goes to
                                        // shareCallBack.
                                        if (code == 10002)
                                            ((BaseActivity) activity).showToast(activity.getString(R.string.tips_network_error));
                                        else if (code == 10001 || code == 1)
                                            sendShareCallBack("{\"code\":\"1\", \"message\":\"域名错误\"}");
                                    }
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    if (activity != null) ((BaseActivity) activity).showToast("O0o Try more~");
                                }
                            }));
                }
            }
        });
    }

    /**
     * 通用跳转
     */
    public void registerUniversalJump() {
        webView.registerHandler(universalJumpAction, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Timber.d("========universaljump=======%s", data);
                // Parsed with Gson rather than parseJsModel, so a body that fails to parse gives
                // null and nothing is requested.
                final OpenPlatformJSModel jsModel = parseJsModelWithGson(data);
                if (jsModel != null) {
                    subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(jsModel.ticket, 1, 0, hostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onSuccess(UserInfo userInfo, String status) {
                                    if (TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {

                                        Timber.d("jump url~~~~~~:%s", jsModel.url);
                                        // Game links are inspected before routing so that the
                                        // nurture source is stored before the game opens.
                                        if (!TextUtils.isEmpty(jsModel.url) && jsModel.url.contains("joingame/byinfo")) {
                                            Timber.d("TEST------nurture");
                                            JSONObject gameinfo = null;
                                            // This local data hides the handler's data parameter.
                                            // It holds the parameter payload extracted from the
                                            // URL, not the page's request body.
                                            String data = URIParserUtil.getParamInfo(Uri.parse(jsModel.url));
                                            // The game object is looked up under "gameinfo" and
                                            // then "gameInfo". If neither key exists, or the
                                            // payload is not JSON, gameinfo stays null and
                                            // GameConf is built from null.
                                            try {
                                                gameinfo = new JSONObject(data).getJSONObject("gameinfo");
                                            } catch (JSONException e) {
                                                try {
                                                    gameinfo = new JSONObject(data).getJSONObject("gameInfo");
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }

                                            GameConf gameConf = new GameConf(gameinfo);
                                            // Only a game named exactly "nurture" updates the
                                            // source. For example, openType 1 stores
                                            // "profile_pet", openType 0 stores "slave", and
                                            // openType 2 stores "profile_lovetree".
                                            if (!TextUtils.isEmpty(gameConf.gameName) && TextUtils.equals(gameConf.gameName, "nurture")) {
                                                if (openType == TYPE_PET) {
                                                    UserInfoSPManager.getInstance().setNurtureSource("profile_pet");
                                                } else if (openType == TYPE_SLAVE) {
                                                    UserInfoSPManager.getInstance().setNurtureSource("slave");
                                                } else if (openType == TYPE_LOVE_TREE) {
                                                    UserInfoSPManager.getInstance().setNurtureSource("profile_lovetree");
                                                }
                                            }
                                        }

                                        // Links are routed by substring. A URL containing
                                        // "feed/feed" reorders an existing screen to the front.
                                        // One containing "/main/enter" ignores its own address and
                                        // opens the main default target in a new task. Anything
                                        // else goes through the entry router with code 20,
                                        // including an empty URL.
                                        if (!TextUtils.isEmpty(jsModel.url) && jsModel.url.contains("feed/feed")) {
                                            WanbaEntryRouter.routerWithFlag(activity, jsModel.url, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, CustomStandardProtocolRouterImpl.getInstance());
                                        } else if (!TextUtils.isEmpty(jsModel.url) && jsModel.url.contains("/main/enter")) {
                                            WanbaEntryRouter.routerWithFlag(activity, URIProtocol.TARGET_URI_MAIN_DEFAULT, Intent.FLAG_ACTIVITY_NEW_TASK, CustomStandardProtocolRouterImpl.getInstance());
                                        } else {
                                            WanbaEntryRouter.router(activity, jsModel.url, 20);
                                        }
                                    } else {
                                        if (activity != null)
                                            ((BaseActivity) activity).showToast("O0o Try more~");
                                    }
                                }

                                @Override
                                protected void onFail(int code, String msg, UserInfo result) {
                                    if (activity != null) {
                                        // Same code mapping as purchase, but the reply goes to
                                        // universalJumpCallBack.
                                        if (code == 10002)
                                            ((BaseActivity) activity).showToast(activity.getString(R.string.tips_network_error));
                                        else if (code == 10001 || code == 1)
                                            sendUniversalJumpCallBack("{\"code\":\"1\", \"message\":\"域名错误\"}");
                                    }
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    if (activity != null) ((BaseActivity) activity).showToast("O0o Try more~");
                                }
                            }));
                }
            }
        });
    }

    /**
     * 三方分享
     */
    public void registerShareThirdParty() {
        webView.registerHandler(shareThirdPartyAction, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                Timber.d("========shareThirdparty=======%s", data);
                // Every path after parsing replies to the page exactly once: a failed check, a
                // failure or an exception gives code "1", and fetchAndShare replies on success. If
                // parsing yields null, there is no reply.
                final OpenPlatformJSModel jsModel = parseJsModelWithGson(data);
                if (jsModel != null)
                    subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(jsModel.ticket, 1, 0, hostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onSuccess(UserInfo userInfo, String status) {
                                    if (TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                        fetchAndShare(jsModel, callback);
                                    } else {
                                        if (activity != null)
                                            ((BaseActivity) activity).showToast("O0o Try more~");
                                        // The page still gets code "1" after the toast, so it is
                                        // not left waiting on a mismatched ticket.
                                        callback.onCallBack("{\"code\":\"1\"}");
                                    }
                                }

                                @Override
                                protected void onFail(int code, String msg, UserInfo result) {
                                    callback.onCallBack("{\"code\":\"1\"}");
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    callback.onCallBack("{\"code\":\"1\"}");
                                }
                            }));
            }
        });
    }

    /**
     * 保存图片
     */
    public void registerSavePhoto() {
        webView.registerHandler(savePhotoAction, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                Timber.d("========savePhoto=======%s", data);
                // As with third-party sharing, each outcome of the ticket exchange ends in a reply
                // to the page, here through saveImage on success.
                final OpenPlatformJSModel jsModel = parseJsModelWithGson(data);
                if (jsModel != null)
                    subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(jsModel.ticket, 1, 0, hostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onSuccess(UserInfo userInfo, String status) {
                                    if (TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                        // The image at jsModel.imageUrl is downloaded and saved
                                        // into the photo album, and the page receives code "0" or
                                        // "1".
                                        saveImage(activity, jsModel.imageUrl, callback);
                                    } else {
                                        callback.onCallBack("{\"code\":\"1\"}");
                                        if (activity != null)
                                            ((BaseActivity) activity).showToast("O0o Try more~");
                                    }
                                }

                                @Override
                                protected void onFail(int code, String msg, UserInfo result) {
                                    callback.onCallBack("{\"code\":\"1\"}");
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    callback.onCallBack("{\"code\":\"1\"}");
                                }
                            }));
            }
        });
    }

    /**
     * 气泡配置
     */
    public void registerBubbleConfig() {
        webView.registerHandler(bubbleConfigAction, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // parseJsModel never returns null, so the bubble refresh is attempted for any
                // body.
                final OpenPlatformJSModel<String> model = parseJsModel(data);
                if (model != null) {
                    subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(model.ticket, 1, 0, hostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onSuccess(UserInfo userInfo, String status) {
                                    if (TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                        // Bubbles are refreshed first, then RESULT_OK is set on
                                        // the activity so that whoever started it can see that
                                        // bubble settings changed when it closes.
                                        BubbleSystemUtil.getInstance().refreshBubbles();
                                        if (activity != null)
                                            activity.setResult(Activity.RESULT_OK);
                                    } else {
                                        if (activity != null)
                                            ((BaseActivity) activity).showToast("O0o Try more~");
                                    }
                                }

                                // Server failures are silent here, and the page is never answered
                                // by this handler.
                                @Override
                                protected void onFail(int code, String msg, UserInfo result) {
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    if (activity != null)
                                        ((BaseActivity) activity).showToast("O0o Try more~");
                                }
                            }));
                }
            }
        });
    }

    /**
     * 通用通知
     */
    public void registerUniversalInform() {
        webView.registerHandler(universalInformAction, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                // A fresh Gson parses the body. The type field selects the action, and the ticket
                // sits in the same object.
                final OpenPlatformInformModel informModel = new Gson().fromJson(data, OpenPlatformInformModel.class);
                if (informModel != null)
                    switch (informModel.type) {
                        case 1: {
                            subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(informModel.ticket, 1, 0, hostname)
                                    .compose(RxUtil.ioToMainTransformer())
                                    .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                        @Override
                                        protected void onSuccess(UserInfo userInfo, String status) {
                                            if (TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                                // The certification-dismiss event carries the page's
                                                // code and type. It is posted on RxBus before code
                                                // "0" is returned, so listeners are notified before
                                                // the page continues.
                                                RxBus.get().post(new DimissCertificationEvent(informModel.code, informModel.type));
                                                callback.onCallBack("{\"code\":\"0\"}");
                                            } else {
                                                callback.onCallBack("{\"code\":\"1\"}");
                                                if (activity != null)
                                                    ((BaseActivity) activity).showToast("O0o Try more~");
                                            }
                                        }

                                        @Override
                                        protected void onFail(int code, String msg, UserInfo result) {
                                            callback.onCallBack("{\"code\":\"1\"}");
                                        }

                                        @Override
                                        protected void onException(Throwable e) {
                                            callback.onCallBack("{\"code\":\"1\"}");
                                        }
                                    }));
                            break;
                        }
                    }
            }
        });
    }

    //图片上传
    public void registerUploadPhoto() {
        webView.registerHandler(uploadPhotoAction, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // Parsed with the application-wide Gson into a photo model that is handed on whole
                // to the activity.
                final OpenPlatformUploadPhotoModel photoModel = ApplicationComponent.Instance.get().getGson().fromJson(data, OpenPlatformUploadPhotoModel.class);
                if (photoModel != null) {
                    subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(photoModel.ticket, 1, 0, hostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onSuccess(UserInfo userInfo, String status) {
                                    if (TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                        Timber.d("==success===");
                                        // Photo selection starts only when the host is a
                                        // BaseWebViewActivity. Nothing is replied on this path.
                                        // The upload outcome has its own page handler, sent by
                                        // sendUploadPhotoCallBack.
                                        if (activity != null && activity instanceof BaseWebViewActivity) {
                                            ((BaseWebViewActivity) activity).selectPhoto(photoModel);
                                        }
                                    } else {
                                        if (activity != null)
                                            ((BaseActivity) activity).showToast("O0o Try more~");
                                    }
                                }

                                @Override
                                protected void onFail(int code, String msg, UserInfo result) {
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    if (activity != null)
                                        ((BaseActivity) activity).showToast("O0o Try more~");
                                }
                            }));
                }
            }
        });
    }

    /**
     * web分享
     */
    public void registerWebViewCallShareInfo() {
        webView.registerHandler(webViewCallShareInfoAction, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page supplies the share targets itself in extInfo, unlike shareThirdParty,
                // which fetches them from the server by sid.
                final H5ShareInfoBean shareInfo = ApplicationComponent.Instance.get().getGson().fromJson(data, H5ShareInfoBean.class);
                if (shareInfo != null) {
                    subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(shareInfo.ticket, 1, 0, hostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onSuccess(UserInfo userInfo, String status) {
                                    if (TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                        // An absent or empty target list shows a toast and opens
                                        // no panel.
                                        if (shareInfo.extInfo == null || shareInfo.extInfo.size() == 0) {
                                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2047));
                                            return;
                                        }
                                        ArrayList<ShareModel> shareModels = new ArrayList<>(shareInfo.extInfo.size());
                                        shareModels.addAll(shareInfo.extInfo);
                                        ShareBuilder builder =
                                                new ShareBuilder(shareModels);
                                        // When a target is picked, the share is reported to
                                        // analytics, dispatched with an empty sid, and the panel
                                        // is dismissed. The boolean from dispatchShare is returned
                                        // to the panel.
                                        DialogFragment sharePanel = builder.setCallback(new ShareCallback() {
                                            @Override
                                            public boolean checkShareData(ShareModel shareModel, DialogFragment panel) {
                                                reportShareAnalytics(shareModel);
                                                boolean needConsumedEvent = dispatchShare(shareModel, "");
                                                panel.dismiss();
                                                return needConsumedEvent;
                                            }

                                            @Override
                                            public void onShareSuccess(ShareModel shareModel, DialogFragment panel) {
                                                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                                                //分享回调
                                                ShareBuilder.notifyShareResult(shareModel, "");
                                            }

                                            // Both success and failure notify the share result
                                            // with an empty sid, so listeners hear about the
                                            // outcome either way. Returning true hands control
                                            // back to the panel.
                                            @Override
                                            public boolean onShareFailed(int errorCode, String errorMessage, ShareModel shareModel, DialogFragment panel) {
                                                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                                                //分享回调
                                                ShareBuilder.notifyShareResult(shareModel, "");
                                                return true;
                                            }
                                        }).build();
                                        // The panel is shown on the host's fragment manager under
                                        // a fixed tag.
                                        sharePanel.show(((BaseActivity) activity).getSupportFragmentManager(), "open platform handler");
                                    } else {
                                        if (activity != null)
                                            ((BaseActivity) activity).showToast("O0o Try more~");
                                    }
                                }

                                @Override
                                protected void onFail(int code, String msg, UserInfo result) {
                                    // Only code 29005 shows the server's message. Every other
                                    // failure code is silent.
                                    if (code == 29005)
                                        ToastManager.show(msg);
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    if (activity != null)
                                        ((BaseActivity) activity).showToast("O0o Try more~");
                                }
                            }));
                }
            }
        });
    }

    /**
     * 打开好友列表
     */
    public void registerOpenFriendList() {
        webView.registerHandler(openFriendListAction, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                final H5OpenFriendListBean bean = ApplicationComponent.Instance.get().getGson().fromJson(data, H5OpenFriendListBean.class);
                if (bean != null) {
                    subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(bean.ticket, 1, 0, hostname)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onSuccess(UserInfo userInfo, String status) {
                                    if (userInfo == null || !TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket())) {
                                        if (activity != null)
                                            ((BaseActivity) activity).showToast("O0o Try more~");
                                        return;
                                    }
                                    if (activity != null) {
                                        // The callback is stored before the picker starts, and a
                                        // second call before the result arrives replaces it, so
                                        // only the latest request gets an answer. The answer is
                                        // sent later through sendFriendListResult.
                                        openFriendListCallback = callback;
                                        Intent intent = new Intent(activity, GameInviteFriendListActivity.class);
                                        GameInviteFriendConfig config = new GameInviteFriendConfig();
                                        // The picker gets businessType 1 and source 1, and the
                                        // page's componentType is passed both inside the
                                        // serialized config and as a separate "component_type"
                                        // extra.
                                        config.businessType = 1;
                                        config.componentType = bean.componentType;
                                        intent.putExtra("component_type", bean.componentType);
                                        config.source = 1;
                                        Bundle data = new Bundle();
                                        data.putSerializable("config", config);
                                        intent.putExtras(data);
                                        intent.putExtra("is_send_msg", true);

                                        // The picker is started for a result with request code
                                        // 11001.
                                        activity.startActivityForResult(intent, 11001);
                                    }
                                }

                                @Override
                                protected void onFail(int code, String msg, UserInfo result) {
                                    if (activity != null)
                                        ((BaseActivity) activity).showToast("O0o Try more~");
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    if (activity != null)
                                        ((BaseActivity) activity).showToast("O0o Try more~");
                                }
                            }));
                }


            }
        });
    }

    public void registerWebInteractiveWithNative() {
        webView.registerHandler("WebInteractiveWithNative", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction callback) {
                // The raw body is logged only in debug builds.
                if (WBBuildConfig.isDebugBuild()) {
                    Logger.d(data);
                }
                // Connectivity is checked before parsing or exchanging the ticket. Offline calls
                // only show a toast and are never answered.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastManager.show(activity, R.string.network_error);
                    return;
                }
                final H5InteractiveWithNativeBean bean = ApplicationComponent.Instance.get().getGson().fromJson(data, H5InteractiveWithNativeBean.class);
                if (bean == null)
                    return;
                Timber.d("WebInteractiveWithNative");
                subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(bean.ticket, 1, 0, hostname)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {
                            @Override
                            protected void onSuccess(UserInfo userInfo, String status) {
                                // Unlike the other handlers, a mismatched ticket or a released
                                // host returns silently, without a toast.
                                if (activity == null || !TextUtils.equals(userInfo.ticket, UserInfoSPManager.getInstance().getTicket()))
                                    return;
                                Timber.tag("-->").d("[function-传入]\t" + callback.toString());
                                handleInteractiveBridge(activity, bean, callback);
                            }

                            @Override
                            protected void onFail(int code, String msg, UserInfo result) {
                                if (activity != null)
                                    ((BaseActivity) activity).showToast("O0o Try more~");
                            }

                            @Override
                            protected void onException(Throwable e) {
                                if (activity != null)
                                    ((BaseActivity) activity).showToast("O0o Try more~");
                            }
                        }));


            }
        });
    }

    /**
     * Delivers the picker's result once and then clears the callback, so a second call, or a call
     * with no pending request, does nothing.
     */
    public void sendFriendListResult(String date) {
        if (openFriendListCallback != null) {
            openFriendListCallback.onCallBack(date);
            openFriendListCallback = null;
        }
    }

    /**
     * The app state is sent twice: once to the page's appStateCallBack handler and once through
     * the universal "WebInteractiveWithNative" channel, so pages listening on either one receive
     * it.
     */
    public void sendAppStateCallBack(String data) {
        webView.callHandler(appStateCallBackName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
        // The data goes in as a string value, so JSON text becomes an escaped string: data {"s":1}
        // is sent as {"identifier":"AppStateCallBack","parameter":"{\"s\":1}"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("identifier", "AppStateCallBack");
            jsonObject.put("parameter", data);
            webView.callHandler("WebInteractiveWithNative", jsonObject.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other plain send methods, this passes data unchanged to the named page handler and
     * ignores the page's reply.
     */
    public void sendPurchaseCallBack(String data) {
        webView.callHandler(purchaseCallBackName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    public void sendPayMoneyCallBack(String data) {
        webView.callHandler(payMoneyCallBackName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    public void sendAddFriendCallBack(String data) {
        webView.callHandler(addFriendCallBackName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }


    public void sendShareCallBack(String data) {
        webView.callHandler(shareCallBackName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    public void sendUniversalJumpCallBack(String data) {
        webView.callHandler(universalJumpCallBackName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    public void sendBuyBubbleCallBack(String data) {
        webView.callHandler(buyBubbleCallBackName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    public void sendWebResumeCallBack(String data) {
        webView.callHandler(webResumeCallBackName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Builds a small JSON from two integers; for example, code 0 and type 2 send
     * {"code":0,"type":2} to shareNativeCallback.
     */
    public void sendShareNativeCallback(int code, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("type", type);
            webView.callHandler(shareNativeCallbackName, jsonObject.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String s) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The only send method that tolerates a null webView, logging instead of calling the page.
     */
    public void sendUploadPhotoCallBack(String data) {
        if (webView == null) {
            Timber.e("mWebView==null");
            return;
        }
        webView.callHandler(uploadPhotoCallBackName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }


    /**
     * Affects only later requests; exchanges already in flight keep the hostname they were started
     * with.
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * extInfo is expected to be a JSON object of string pairs, which becomes the request
     * parameters, for example {"a":"1"} becomes a map with a to "1". The server's answer returns
     * to the page through payMoneyCallBack.
     */
    private void requestPayMoney(String json) {
        Gson gson = new Gson();
        HashMap<String, String> param = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        subscriptions.add(
                AppApiServiceProvider.getApiService().payMoney(param)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                sendPayMoneyCallBack("{\"code\":\"1\"}");
                            }

                            @Override
                            public void onNext(Object jsonElement) {
                                // The response is cast to String and forwarded verbatim as the
                                // payMoneyCallBack data. Errors send a fixed code "1" instead.
                                sendResult((String) jsonElement);
                            }

                            private void sendResult(String result) {
                                sendPayMoneyCallBack(result);
                            }
                        }));

    }

    /**
     * Never returns null. Each field is read with optString, so missing keys give "": for
     * {"ticket":"t"}, ticket is "t" and extInfo, url and imageUrl are "". If the text is not JSON,
     * the exception is printed and an unfilled model is returned.
     */
    public OpenPlatformJSModel<String> parseJsModel(String data) {
        OpenPlatformJSModel<String> model = new OpenPlatformJSModel<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            model.ticket = jsonObject.optString("ticket");
            model.extInfo = jsonObject.optString("extInfo");
            model.url = jsonObject.optString("url");
            model.imageUrl = jsonObject.optString("imageUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Unlike parseJsModel, this returns null when Gson throws, so callers must check the result.
     * The raw class is used, so fields take whatever types OpenPlatformJSModel declares.
     */
    public OpenPlatformJSModel<String> parseJsModelWithGson(String data) {

        try {
            return new Gson().fromJson(data, OpenPlatformJSModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Wraps the push data and its type pE in an OfficePushActionEvent and posts it on RxBus for
     * whatever subscribers handle push actions.
     */
    private void postPushEvent(final Advertisement.AdParameter param) {
        OfficePushActionEvent event = new OfficePushActionEvent(param.data, param.pE);
        RxBus.get().post(event);
    }

    /**
     * Cancels the pending requests, stops any recording that is still timed, and drops the stored
     * callbacks and the references to the page and the activity. Later handler calls are ignored
     * or cancelled at once.
     */
    public void release() {
        subscriptions.unsubscribe();
        // Only a recording whose timeout is still pending is stopped and cancelled here. After a
        // manual stop, uploadVoiceRecord has already cleared voiceSubscriber.
        if (voiceSubscriber != null && !voiceSubscriber.isUnsubscribed()) {
            voiceSubscriber.unsubscribe();
            voiceSubscriber = null;
            SoundMeterImpl.getInstance().stop();
            SoundMeterImpl.getInstance().cancel();
        }
        recordVoiceCallback = null;
        if (openFriendListCallback != null) {
            openFriendListCallback = null;
        }
        if (webView != null)
            webView = null;
        if (activity != null)
            activity = null;
    }

    /**
     * 图片保存，图片在io线程中下载
     */
    protected void saveImage(final Context context, final String imageUrl, final CallBackFunction function) {
        // The download runs on the io scheduler because Glide's submit().get() blocks until the
        // image is ready. Integer.MIN_VALUE for both sizes is Glide's value for the original size.
        // The bitmap is then handled on the main thread.
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bm = null;
                try {
                    // Interrupted or failed loads are printed and leave bm null, which is still
                    // emitted, so the page receives code "1".
                    bm = Glide.with(context).asBitmap().load(imageUrl)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bm);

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
                        showResult(bitmap);
                    }

                    // A non-null bitmap is saved to the album under the current time in
                    // milliseconds as its name. Code "0" means the save succeeded and code "1"
                    // means it failed or there was no bitmap.
                    private void showResult(Bitmap bitmap) {
                        if (bitmap != null) {
                            boolean success = WBStoragePhotoAlbumManager.saveBitmap(bitmap,
                                    String.valueOf(System.currentTimeMillis()));
                            if (success) {
                                function.onCallBack("{\"code\":\"0\"}");
                            } else {
                                function.onCallBack("{\"code\":\"1\"}");
                            }
                        } else {
                            function.onCallBack("{\"code\":\"1\"}");
                        }
                    }
                }));


    }

    /**
     * 请求分享信息
     *
     * @param jsModel  入参实体类
     * @param callback Web调用原生回调
     */
    private void fetchAndShare(final OpenPlatformJSModel<String> jsModel, final CallBackFunction callback) {
        // Share targets are fetched by the stored user id together with the page's sid.
        String openid = UserInfoSPManager.getInstance().getUserId();
        subscriptions.add(
                AppApiServiceProvider.getApiService().getShareInfoBySid(openid, jsModel.sid)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<ShareModelRootV3>() {
                            @Override
                            protected void onSuccess(ShareModelRootV3 shareModelV3, String msg) {
                                // A panel is shown only for a non-empty result list. A null root
                                // or an empty list falls to the toast and a code "1" reply.
                                if (shareModelV3 != null
                                        && shareModelV3.getResult() != null
                                        && shareModelV3.getResult().size() != 0) {
                                    ArrayList<ShareModel> shareModels = new ArrayList<>(shareModelV3.getResult().size());
                                    shareModels.addAll(shareModelV3.getResult());
                                    ShareBuilder builder =
                                            new ShareBuilder(shareModels);
                                    // The panel title is blank. Selection, success and failure all
                                    // pass the page's sid, with a null sid sent as "" in the
                                    // result notifications.
                                    DialogFragment sharePanel = builder.setTitle("").setCallback(new ShareCallback() {
                                        @Override
                                        public boolean checkShareData(ShareModel shareModel, DialogFragment panel) {
                                            reportShareAnalytics(shareModel);
                                            boolean needConsumedEvent = dispatchShare(shareModel, jsModel.sid);
                                            panel.dismiss();
                                            return needConsumedEvent;
                                        }

                                        @Override
                                        public void onShareSuccess(ShareModel shareModel, DialogFragment panel) {
                                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                                            //分享回调
                                            ShareBuilder.notifyShareResult(shareModel, TextUtils.isEmpty(jsModel.sid) ? "" : jsModel.sid);
                                        }

                                        @Override
                                        public boolean onShareFailed(int errorCode, String errorMessage, ShareModel shareModel, DialogFragment panel) {
                                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                                            //分享回调
                                            ShareBuilder.notifyShareResult(shareModel, TextUtils.isEmpty(jsModel.sid) ? "" : jsModel.sid);
                                            return true;
                                        }
                                    }).build();

                                    // Code "0" is returned as soon as the panel is shown, before
                                    // the user picks a target. The actual share outcome is
                                    // announced separately through ShareBuilder.notifyShareResult.
                                    sharePanel.show(((BaseActivity) activity).getSupportFragmentManager(), "open platform handler");
                                    callback.onCallBack("{\"code\":\"0\"}");
                                } else {
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2047));
                                    callback.onCallBack("{\"code\":\"1\"}");
                                }

                            }

                            @Override
                            protected void onFail(int code, String msg, ShareModelRootV3 shareModelV3) {
                                callback.onCallBack("{\"code\":\"1\"}");
                            }

                            @Override
                            protected void onException(Throwable e) {
                                callback.onCallBack("{\"code\":\"1\"}");
                            }
                        }));
    }

    /**
     * 分享
     */
    private boolean dispatchShare(ShareModel shareMode, String sid) {
        // The two in-app platforms are handled here and return false. Every other platform returns
        // true, which checkShareData passes back to the share panel.
        boolean needConsumedEvent = true;
        ShareModel.Platform platform = shareMode.getPlatform();
        switch (platform) {
            case WANBA_CIRCLE:
                dispatchContentShare(shareMode, sid);
                needConsumedEvent = false;
                break;
            case WANBA_FRIEND:
                openFriendInviteForShare(shareMode, sid);
                needConsumedEvent = false;
                break;
            default:
                needConsumedEvent = true;
                break;
        }
        return needConsumedEvent;
    }

    /**
     * 分享给好友
     */
    private void openFriendInviteForShare(ShareModel msgModel, String sid) {
        // Opens the friend picker in share mode (businessType 2, source 1) with the share model
        // both in the config and as an extra, together with the sid.
        Intent intent = new Intent(activity, GameInviteFriendListActivity.class);
        GameInviteFriendConfig config = new GameInviteFriendConfig();
        config.businessType = 2;
        config.source = 1;
        config.extraMsg = msgModel;
        Bundle data = new Bundle();
        data.putSerializable("config", config);
        intent.putExtras(data);
        intent.putExtra("share_model", msgModel);
        intent.putExtra("sid", sid);
        intent.putExtra("is_send_msg", true);
        // Uses request code 9057, the same one openPublishFeed uses for its screen.
        activity.startActivityForResult(intent, 9057);
    }

    /**
     * The thumbnail falls back to the full image when thumbImage is empty: for thumbImage "" and
     * imageUrl "a.png", "a.png" is used. Content types other than 1, 4 and 6 publish nothing.
     */
    private void dispatchContentShare(ShareModel shareModel, String sid) {
        String thpuUrl;
        if (TextUtils.isEmpty(shareModel.getContent().thumbImage)) {
            thpuUrl = shareModel.getContent().imageUrl;
        } else {
            thpuUrl = shareModel.getContent().thumbImage;
        }
        // 1：图片，4：链接，6：文字
        switch (shareModel.contentType) {
            case 1: {

                publishImageShare(shareModel,
                        thpuUrl,
                        shareModel.getContent().imageUrl,
                        shareModel.getContent().imageText,
                        sid);
            }
            break;
            case 4: {
                openPublishFeed(shareModel, shareModel.getContent(), sid);
            }
            break;
            case 6: {
                publishTextShare(shareModel, shareModel.getContent().text, sid);
            }
            break;
        }

    }


    /**
     * The parameter named context receives the thumbnail URL, and coverImage receives the full
     * image URL. The share result is notified on success, on failure and on exception alike, with
     * a toast on success and the server's message on failure.
     */
    private void publishImageShare(final ShareModel shareModel, String context, String coverImage, String imageText, final String sid) {
        AppApiServiceProvider.getApiService().publishImageFeed(context,
                coverImage,
                imageText,
                null,
                "1",
                AppRuntimeManager.getInstance().getChannel(), 0, 0, "4")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement result, String msg) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2045));
                        ShareBuilder.notifyShareResult(shareModel, sid);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement result) {
                        ToastManager.show(msg);
                        ShareBuilder.notifyShareResult(shareModel, sid);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (e != null)
                            e.printStackTrace();

                        ShareBuilder.notifyShareResult(shareModel, sid);
                    }
                });
    }

    /**
     * Link shares are not posted directly. The "/feed/publish" screen opens with post type 5,
     * prefilled with the link's image, URL, title and description, and is started with request
     * code 9057.
     */
    private void openPublishFeed(final ShareModel shareModel, final ShareModel.ShareContent shareContent, final String sid) {
        Bundle params = new Bundle();
        params.putInt("key_post_type", 5);
        params.putString("key_image_url", shareContent.thumbImage);
        params.putString("key_url", shareContent.url);
        params.putString("key_url_title", shareContent.title);
        params.putString("key_url_desc", shareContent.urlText);
        params.putSerializable("share_model", shareModel);
        params.putString("sid", sid);
        ARouter.getInstance().build("/feed/publish").with(params).navigation(activity,
                9057);
    }


    /**
     * Posts the text as a feed item through the base HTTP service, not the app service used for
     * images. As with images, all three outcomes notify the share result.
     */
    private void publishTextShare(final ShareModel shareModel, String text, final String sid) {
        HttpBaseApiServiceProvider.getApiService().publishTextFeed(text, null, AppRuntimeManager.getInstance().getChannel(), "4")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement result, String msg) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2045));
                        ShareBuilder.notifyShareResult(shareModel, sid);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement result) {
                        ToastManager.show(msg);
                        ShareBuilder.notifyShareResult(shareModel, sid);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (e != null)
                            e.printStackTrace();

                        ShareBuilder.notifyShareResult(shareModel, sid);
                    }
                });
    }

    /**
     * Maps the platform and content type to analytics labels; unlisted values stay "". For
     * example, WANBA_FRIEND with contentType 4 is tracked as "wb_friend" and "url".
     */
    private void reportShareAnalytics(ShareModel shareMode) {
        String subPlate = "";
        String shareContentType = "";
        ShareModel.Platform platform = shareMode.getPlatform();
        switch (platform) {
            case WANBA_CIRCLE:
                subPlate = "inapp";
                break;
            case WANBA_FRIEND:
                subPlate = "wb_friend";
                break;
            case WEIXIN:
                subPlate = "wx-friend";
                break;
            case WEIXIN_CIRCLE:
                subPlate = "wx-moments";
                break;
            case QQ:
                subPlate = "qq-friend";
                break;
            case SINA:
                subPlate = "wb";
                break;
            case QZONE:
                subPlate = "qq-zone";
                break;
        }
        switch (shareMode.contentType) {
            case 6:
                shareContentType = "text";
                break;
            case 4:
                shareContentType = "url";
                break;
            case 1:
                shareContentType = "one_pic";
                break;
        }
        SensorsAnalyticsUitl.trackShare(activity, "innerh5", subPlate, shareContentType, "0", "2000");
    }

    /**
     * No ticket check is made. The friend list is opened, and the page's callback is kept in
     * friendListCallback for whoever delivers the chosen friends.
     */
    public void registerGetFriendList() {
        webView.registerHandler(getFriendListAction, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                IntentManager.startFriendList(activity);
                friendListCallback = function;
            }
        });
    }

    /**
     * 打开第三方应用
     */
    public void registerOpenThirdParty() {
        // No ticket check is made. Only type 1 is acted on: an installed client is opened and code
        // 0 is returned; otherwise a toast is shown and code 1 is returned.
        webView.registerHandler(openThirdPartyAction, new BridgeHandler() {
            @Override
            public void handler(String params, CallBackFunction callback) {
                JSONObject obj = new JSONObject();
                try {
                    JSONObject paramsObj = new JSONObject(params);
                    int type = paramsObj.optInt("type");
                    int openPath = paramsObj.optInt("openPath");
                    if (type == 1) {
                        //已安装则直接打开，否则提示
                        if (AppRuntimeUtils.isClientInstalled(activity)) {
                            obj.put("code", 0);
                            AppRuntimeUtils.openClient(activity);
                        } else {
                            obj.put("code", 1);
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2046));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply is always sent. Any type other than 1, or a body that is not JSON,
                // yields the empty object "{}".
                callback.onCallBack(obj.toString());
            }
        });
    }


    //开始录音
    public void registerRecordVoice() {
        // Recording needs the microphone, so the call first stores its callback and parameters and
        // asks for RECORD_AUDIO. The work continues in onPermissionsGranted; denial and never-ask
        // outcomes are handled in their own callbacks.
        webView.registerHandler(recordVoiceAction, new BridgeHandler() {
            @Override
            public void handler(String params, CallBackFunction callback) {
                recordVoiceCallback = callback;
                recordVoiceParams = params;
                List<PermissionGroup> premissions = new ArrayList<>();
                premissions.add(new PermissionGroup(R.drawable.icon_permission_mp, new String[]{Manifest.permission.RECORD_AUDIO},
                        activity.getResources().getString(R.string.str_permission_mp),
                        activity.getResources().getString(R.string.str_permission_mp_desc),
                        "mic"));
                WBPermissionsDispatcher.requestPermissions(activity, OpenPlatformHandler.this, premissions);
            }
        });
    }

    /**
     * Stops the recorder and uploads the file, replying with its URL. With no record file, or a
     * file of zero length, it returns without replying to the page.
     */
    private void uploadVoiceRecord(final JSONObject callObj, final JSONObject obj, final CallBackFunction callback) {
        if (SoundMeterImpl.getInstance().recordFile == null
                || TextUtils.isEmpty(SoundMeterImpl.getInstance().recordFile.getAbsolutePath())) {
            return;
        } else {
            SoundMeterImpl.getInstance().stop();
            // Cancelling the pending timeout here keeps a manual stop from triggering a second
            // upload when the timer fires.
            if (voiceSubscriber != null && !voiceSubscriber.isUnsubscribed()) {
                voiceSubscriber.unsubscribe();
                voiceSubscriber = null;
            }

            //录音文件为空时停止上传
            if (new File(SoundMeterImpl.getInstance().recordFile.getAbsolutePath()).length() <= 0) {
                return;
            }

            QiniuUtils.uploadFile(SoundMeterImpl.getInstance().recordFile.getAbsolutePath(), new QiniuUtils.ResultHandler() {
                @Override
                public void onSuccess(String url) {
                    // The recorder is released after either upload outcome.
                    SoundMeterImpl.getInstance().release();
                    try {
                        callObj.put("code", 0);
                        // The reply reuses callObj, so a timed stop sends for example
                        // {"code":0,"data":{"url":"..."}}. A failed upload only shows a toast, and
                        // the page gets no reply.
                        obj.put("url", QiniuUtils.getFileUrl(url));
                        callObj.put("data", obj);
                        if (callback != null) {
                            callback.onCallBack(callObj.toString());
                        }
                        Timber.d("sotpVoice----->" + QiniuUtils.getFileUrl(url));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(ResponseInfo info) {
                    SoundMeterImpl.getInstance().release();
                    ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2048));
                }
            });
        }

    }

    /**
     * Continues the pending recordVoice call with the stored parameters once the microphone is
     * allowed.
     */
    @Override
    public void onPermissionsGranted(List<PermissionGroup> allowPermission) {
        try {
            JSONObject params = new JSONObject(recordVoiceParams);
            JSONObject callObj = new JSONObject();
            JSONObject obj = new JSONObject();
            // Type 1 starts recording. Its callObj already holds code 0 and is the one the timeout
            // later fills with the URL; nothing is replied when recording starts.
            if (params.optInt("type") == 1) {  //开始
                SoundMeterImpl.getInstance().start();
                callObj.put("code", 0);

                //录音开始，超时后自动结束并上传
                if (voiceSubscriber != null && !voiceSubscriber.isUnsubscribed()) {
                    voiceSubscriber.unsubscribe();
                }
                voiceSubscriber = new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        uploadVoiceRecord(callObj, obj, recordVoiceCallback);
                    }
                };

                // Emits a single item delayed by timeoutSeconds, so with 60 the recording stops
                // and uploads 60 seconds after it starts unless the page stops it first. The timer
                // is tracked through voiceSubscriber, not through subscriptions.
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        emitOne(subscriber);
                    }

                    public void emitOne(Subscriber<? super Object> subscriber) {
                        subscriber.onNext(1);
                    }
                }).delay(timeoutSeconds, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(voiceSubscriber);


            } else {//结束
                // Any type other than 1, including a missing type that optInt reads as 0, stops
                // and uploads immediately.
                uploadVoiceRecord(callObj, obj, recordVoiceCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each granted group is reported to analytics as allowed.
        if (allowPermission != null && allowPermission.size() > 0) {
            for (PermissionGroup premission : allowPermission) {
                SensorsAnalyticsUitl.permission(activity, premission.getBuryName(), "normal", "allow", "");
            }
        }
    }

    @Override
    public void showRationale(PermissionRequest request, List<PermissionGroup> premissions) {
        PermissionGuardDialogUtil.showRationaleDialog(activity, request, premissions);
    }

    /**
     * Asks again for just the denied groups, then reports each one as rejected.
     */
    @Override
    public void onPermissionDenied(List<PermissionGroup> denideds) {
        WBPermissionsDispatcher.requestPermissions(activity, this, denideds);
        if (denideds != null && denideds.size() > 0) {
            for (PermissionGroup premission : denideds) {
                SensorsAnalyticsUitl.permission(activity, premission.getBuryName(), "normal", "reject", "");
            }
        }
    }

    /**
     * Shows the guide dialog for groups the user blocked permanently, and reports each one as
     * rejected with the never-ask flag.
     */
    @Override
    public void onNeverAskAgain(List<PermissionGroup> neverAsks) {
        PermissionGuardDialogUtil.showNeverAskDialog(activity, neverAsks);
        if (neverAsks != null && neverAsks.size() > 0) {
            for (PermissionGroup premission : neverAsks) {
                SensorsAnalyticsUitl.permission(activity, premission.getBuryName(), "normal", "reject", "yes");
            }
        }
    }

    /**
     * 处理WebView的WebInteractiveWithNativeBaridge调用
     */
    private void handleInteractiveBridge(Context activity, H5InteractiveWithNativeBean bean, CallBackFunction callback) {
        // "InteractiveCanUse" asks whether an identifier can be handled. For example, parameter
        // {"interactiveId":"pageJump"} answers {"canUse":1} because that name is registered on the
        // page bridge. A missing or non-object parameter answers {"canUse":0}, and with no webView
        // no answer is sent.
        if (TextUtils.equals(bean.identifier, "InteractiveCanUse")) {
            //判断别名是否注册，有些不需要客户端注册
            if (webView != null) {
                try {
                    String interactiveId = bean.parameter.getAsJsonObject().get("interactiveId").getAsString();
                    boolean canUse = (webView.isRegister(interactiveId) || UniversalBridgeHandlerBase.isSupportedIdentifier(interactiveId));
                    callback.onCallBack("{\"canUse\":" + (canUse ? 1 : 0) + "}");
                } catch (Exception e) {
                    callback.onCallBack("{\"canUse\":0}");
                }
            }
        } else {
            // Every other identifier goes to the universal handler. It is created with the passed
            // context, which here hides the activity field, and is kept so that
            // handleActivityResult reaches the same instance.
            if (universalBridgeHandler == null) {
                universalBridgeHandler = new H5UniversalBridgeHandler(activity);
            }
            // The current hostname travels as the "Hostname" header on every dispatched call.
            HashMap<String, String> headers = new HashMap<String, String>(1);
            headers.put("Hostname", hostname);
            universalBridgeHandler.dispatch(bean, callback, headers);
        }

    }

    /**
     * H5 universal bridge 处理界面回调逻辑。
     */
    public void handleActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        // If no universal handler exists yet, a new one is created with the given context so the
        // result is still handed to H5UniversalBridgeHandler.
        if (universalBridgeHandler == null) {
            Logger.d("h5UniversalBridgeHandler == null");
            universalBridgeHandler = new H5UniversalBridgeHandler(context);
        }
        universalBridgeHandler.handleActivityResult(requestCode, resultCode, intent);
    }

}
