/*
 * Turns bridge requests from H5 or Weex pages into calls on native modules. sendTask wraps each
 * request in a UniversalCallTask and posts it to a Handler on the main looper, whose executeModule
 * switches on the request identifier to one module method, passing context, bean, page callback
 * and extras. For identifiers whose work finishes in another activity, sendTask also keeps the
 * bean and callback in instance fields; onActivityResult later routes results by that bean's
 * identifier, and subclasses deliver module output to the kept callback through onCallBack.
 * invokeCallback answers either callback type directly.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.taobao.weex.bridge.JSCallback;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.UniversalCallBackListener;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.UniversalCallTask;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.ABTestConfigModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.BubbleConfigModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.CallChatSelectorModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.CallProtectSelectorModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.ChatBackgroundModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.CurrentPlayStatusModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.CyclePayXCModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.DirectRechargeXCModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.DismissModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.DismissPEContainerModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.ExchangeAlertModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.GetCommentViaUidsModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.GetCookiesModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.GetPeGameConfigModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.H5ToCocosMessageModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.NarrowPeGameContainerModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.NativeRouterModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.OpenThirdPartyModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.OperateAudioModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.QuickPayModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.RecordVoiceModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.SaveToAlbumModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.SetTopRightBtnTextModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.SetWebTitleModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.ShowUserPanelModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.StopSuspendPlayerModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.SubscribeCMDTopicModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.TriggerTrackPointModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.UnSubscribeCMDTopicModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.UniversalInformModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.UploadPhotoModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.WebDIYShareModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.WebHandleCloseWebModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.WebShareModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.WebStatusBarColorChangeModule;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用处理JS模块的模板类，统一管理JS与业务的对应逻辑。
 */
public abstract class UniversalBridgeHandlerBase<T> implements UniversalCallBackListener {

    /**
     * These are keys of the extras map. executeModule reads HOSTNAME_KEY for GetCookies, and for
     * SetWebTitle it reads the literal "InstanceId", which equals INSTANCE_ID_KEY.
     */
    public static final String HOSTNAME_KEY = "Hostname";
    public static final String INSTANCE_ID_KEY = "InstanceId";
    public static final String WEB_VIEW_ID_KEY = "WebViewId";
    /**
     * Callback and request of the most recent call that awaits an activity result. Each such call
     * overwrites both, so a handler tracks only one pending result at a time.
     */
    protected T function;
    protected H5InteractiveWithNativeBean bean;
    /**
     * Names accepted by isKnownIdentifier. The list is kept by hand, apart from the switch in
     * executeModule. For example, CurrentPlayStatus is dispatched there but is not listed here, so
     * isKnownIdentifier returns false for it.
     */
    private static final String[] IDENTIFIERS = new String[]{"TriggerTrackPoint", "NativeRouter",
            "GetCommentViaUids", "UniversalInform", "CallChatSelector", "WebDIYShare", "WebShare",
            "Dismiss", "GetCookies", "ShowExchangeAlert", "WebHandleCloseWeb", "RecordVoice",
            "OperateAudio", "BubbleConfig", "SaveToAlbum", "UploadPhoto", "SetWebTitle",
            "OpenThirdParty", "SceneShortCutPay", "GetChatBackground", "GetABTestConfig",
            "StopSuspendPlayer", "SetTopRightBtnText", "CallProtectSelector", "H5ToCocosMessage", "CyclePayXC",
            "DirectRechargeXC", "WebStatusBarColorChange", "NarrowPeGameContainer", "GetPeGameConfig",
            "ShowUserPanel", "DismissPE", "SubscribeCmdTopic", "UnSubscribeCmdTopic"};

    /**
     * Posts tasks to the main looper and holds the context only weakly.
     */
    private final MissionHandler missionHandler;
    protected Context context;

    UniversalBridgeHandlerBase(Context context) {
        this.context = context;
        // Because the handler uses the main looper, modules always run on the UI thread, whatever
        // thread sendTask is called from.
        missionHandler = new MissionHandler(Looper.getMainLooper(), context);
    }

    /**
     * Performs a linear, case-sensitive scan; null or empty input returns false without scanning.
     * Example: "WebShare" gives true, while "webshare" gives false.
     */
    public static boolean isKnownIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return false;
        } else {
            for (String known : IDENTIFIERS) {
                if (TextUtils.equals(known, identifier)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Static delivery that works for either page type. data must be non-empty and fun non-null,
     * otherwise the method only logs. A CallBackFunction receives onCallBack and a JSCallback
     * receives invokeAndKeepAlive; an object of any other type is ignored without a log.
     */
    public static void invokeCallback(Object fun, String data) {
        if (TextUtils.isEmpty(data)) {
            WBLogger.e("onFunctionCallBack: data == null");
            return;
        }
        if (fun == null) {
            WBLogger.e("onFunctionCallBack: fun == null");
            return;
        }
        if (fun instanceof CallBackFunction) {
            WBLogger.d("H5 CallBackFunction.onCallBack");
            ((CallBackFunction) fun).onCallBack(data);
        } else if (fun instanceof JSCallback) {
            WBLogger.d("WEEX JSCallback.invoke");
            ((JSCallback) fun).invokeAndKeepAlive(data);
        }
    }


    /**
     * 将调用封装成任务，交给主线程Handler处理
     *
     * @param bean
     * @param fun
     * @param extras
     */
    public void sendTask(H5InteractiveWithNativeBean bean, T fun, HashMap<String, String> extras) {
        // Only calls whose result comes back through onActivityResult replace the remembered bean
        // and function; other calls carry their callback solely inside the task. Example: a
        // WebShare call is remembered and a SaveToAlbum call is not, so a later SaveToAlbum leaves
        // the WebShare callback in place.
        if (bean != null && awaitsActivityResult(bean.identifier)) {
            this.bean = bean;
            this.function = fun;
        }
        // A null bean is still queued; executeModule then drops it on the main thread.
        final UniversalCallTask<T> task = new UniversalCallTask<>(bean, fun);
        // The caller's map object itself is stored, not copied. A null map keeps the task's fresh
        // empty map, which getExtValue reads as empty strings.
        if (extras != null) {
            task.extras = extras;
        }
        // Only obj is set. handleMessage casts it back to UniversalCallTask without looking at
        // what.
        Message msg = new Message();
        msg.obj = task;
        missionHandler.sendMessage(msg);
    }

    /**
     * Switching on a string compares with equals, so matching is case-sensitive. Null is checked
     * first because a switch on a null string throws NullPointerException.
     */
    private static boolean awaitsActivityResult(String identifier) {
        if (identifier == null) {
            return false;
        }
        switch (identifier) {
            case "CallChatSelector":
            case "CallProtectSelector":
            case "NativeRouter":
            case "WebDIYShare":
            case "WebShare":
            case "UniversalInform":
                return true;
            default:
                return false;
        }
    }

    /**
     * 处理需要ActivityResult的异步任务的结果返回。
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With nothing remembered there is no module to route to. The bean is not cleared after
        // routing, so later results go to the same module until another remembered call replaces
        // it.
        if (bean == null) {
            return;
        }
        // Debug builds additionally show the message as a toast.
        if (TextUtils.isEmpty(bean.identifier)) {
            WBLogger.e("identifier == null");
            if (WBBuildConfig.isDebugBuild()) {
                ToastManager.show("identifier == null");
            }
            return;
        }
        WBLogger.d("callActivityResult----:" + bean.identifier);
        // The cases that pass this hand the handler over as the listener, whose subclass
        // onCallBack delivers to the remembered function. Identifiers without a case are ignored.
        switch (bean.identifier) {
            case "TriggerTrackPoint"://空的onActivityResult
                TriggerTrackPointModule.preload();
                break;
            case "CallChatSelector":
                CallChatSelectorModule.onActivityResult(requestCode, resultCode, data, this);
                break;
            case "CallProtectSelector":
                CallProtectSelectorModule.onActivityResult(requestCode, resultCode, data, this);
                break;
            case "NativeRouter":
                NativeRouterModule.handleActivityResult(requestCode, resultCode);
                break;
            case "WebDIYShare":
                WebDIYShareModule.onShareResult(requestCode, resultCode, data, this);
                break;
            case "WebShare":
                WebShareModule.handleShareResult(requestCode, resultCode, data, this);
                break;
            case "GetCommentViaUids":
                GetCommentViaUidsModule.release();
                break;
            case "UniversalInform":
                UniversalInformModule.onActivityResult(requestCode, resultCode);
                break;
        }

    }

    /**
     * 主线程Handler，按identifier分发到对应模块
     */
    private static class MissionHandler extends Handler {

        /**
         * Because this reference is weak, pending messages do not keep the context strongly
         * reachable; once the context is collected, handleMessage skips every task.
         */
        private final WeakReference<Context> contextRef;

        MissionHandler(Looper looper, Context context) {
            super(looper);
            contextRef = new WeakReference<>(context);
        }

        /**
         * A missing map or key yields an empty string rather than null, but a key that is present
         * with a null value still returns null.
         */
        private static String getExtValue(HashMap<String, String> extras, String key) {
            if (extras != null && extras.containsKey(key)) {
                return extras.get(key);
            }
            return "";
        }

        /**
         * Runs on the main looper and passes the context as given. Several cases cast it to
         * Activity, FragmentActivity or AppCompatActivity, so those identifiers require a handler
         * created with a matching activity, since the casts throw ClassCastException otherwise.
         */
        public void executeModule(Context context, H5InteractiveWithNativeBean bean,
                                  Object callBackFunction, HashMap<String, String> extras) {
            if (bean == null) {
                return;
            }
            WBLogger.d("exec----5:" + bean.identifier);
            if (TextUtils.isEmpty(bean.identifier)) {
                WBLogger.e("identifier == null");
                if (WBBuildConfig.isDebugBuild()) {
                    ToastManager.show("identifier == null");
                }
                return;
            }
            // Each identifier maps to exactly one module call, and callBackFunction is passed
            // untyped, as either kind of page callback. Identifiers not listed, such as a misspelt
            // one, reach the default branch and only log an error.
            switch (bean.identifier) {
                case "CallProtectSelector":
                    CallProtectSelectorModule.openSelector((Activity) context, bean);
                    break;
                case "SaveToAlbum":
                    SaveToAlbumModule.handle(context, bean, callBackFunction);
                    break;
                case "WebStatusBarColorChange":
                    WebStatusBarColorChangeModule.changeStatusBarColor(context, bean);
                    break;
                case "NarrowPeGameContainer":
                    NarrowPeGameContainerModule.narrowPeGameContainer();
                    break;
                case "GetPeGameConfig":
                    GetPeGameConfigModule.getPeGameConfig(context, callBackFunction);
                    break;
                case "CyclePayXC":
                    CyclePayXCModule.pay(context, bean, callBackFunction);
                    break;
                case "DirectRechargeXC":
                    DirectRechargeXCModule.pay(context, bean, callBackFunction);
                    break;
                case "GetABTestConfig":
                    ABTestConfigModule.fetchConfig(context, bean, callBackFunction);
                    break;
                case "SetWebTitle":
                    // A call whose extras lack this key passes an empty string as the instance id.
                    SetWebTitleModule.setWebTitle(bean, getExtValue(extras, "InstanceId"));
                    break;
                case "BubbleConfig":
                    BubbleConfigModule.refreshAndFinish(context);
                    break;
                case "UploadPhoto":
                    UploadPhotoModule.uploadPhoto(context, bean, callBackFunction);
                    break;
                // The identifier SceneShortCutPay is routed to QuickPayModule, whose name differs
                // from it.
                case "SceneShortCutPay":
                    QuickPayModule.startQuickPay(context, bean, callBackFunction);
                    break;
                case "RecordVoice":
                    RecordVoiceModule.startRecording((Activity) context, bean, callBackFunction);
                    break;
                case "ShowUserPanel":
                    ShowUserPanelModule.showUserPanel(bean);
                    break;
                case "NativeRouter":
                    NativeRouterModule.openRouter((Activity) context, bean);
                    break;
                case "Dismiss":
                    DismissModule.dismiss((FragmentActivity) context);
                    break;
                case "StopSuspendPlayer":
                    StopSuspendPlayerModule.handleStopSuspend(context, bean, callBackFunction);
                    break;
                case "UnSubscribeCmdTopic":
                    UnSubscribeCMDTopicModule.unsubscribeCmdTopic(context, bean, extras);
                    break;
                case "GetCommentViaUids":
                    GetCommentViaUidsModule.getCommentViaUids(bean, callBackFunction);
                    break;
                case "SubscribeCmdTopic":
                    SubscribeCMDTopicModule.subscribeCmdTopic(context, bean, extras, callBackFunction);
                    break;
                case "DismissPE":
                    DismissPEContainerModule.dismissContainer(bean);
                    break;
                case "TriggerTrackPoint":
                    TriggerTrackPointModule.triggerTrackPoint(context, bean);//统一触发埋点处理
                    break;
                case "UniversalInform":
                    UniversalInformModule.handleUniversalInform((Activity) context, bean, callBackFunction);
                    break;
                case "WebShare":
                    WebShareModule.share((Activity) context, bean, callBackFunction);
                    break;
                case "WebDIYShare":
                    WebDIYShareModule.shareWebDIY((Activity) context, bean, callBackFunction);
                    break;
                case "GetChatBackground":
                    ChatBackgroundModule.getChatBackground((Activity) context, callBackFunction);
                    break;
                case "ShowExchangeAlert":
                    ExchangeAlertModule.showExchangeAlert((AppCompatActivity) context, bean, callBackFunction);
                    break;
                case "WebHandleCloseWeb"://H5 关闭当前页面
                    WebHandleCloseWebModule.notifyCloseWeb(context);
                    break;
                case "OperateAudio":
                    OperateAudioModule.operateAudio(context, bean);
                    break;
                case "OpenThirdParty":
                    OpenThirdPartyModule.openThirdParty(context, bean, callBackFunction);
                    break;
                case "CallChatSelector":
                    CallChatSelectorModule.openSelector((Activity) context, bean);
                    break;
                case "CurrentPlayStatus"://获取当前专辑声音播放状态
                    CurrentPlayStatusModule.warnNotImplemented();
                    break;
                case "SetTopRightBtnText"://设置H5右上角文字
                    SetTopRightBtnTextModule.setTopRightBtnText(bean);
                    break;
                case "GetCookies":
                    // Cookie parameters are built anew on each request with false and passed
                    // alongside the hostname that the page supplied in extras.
                    Map<String, Object> params = CookieConstant.buildWebParams(false);
                    GetCookiesModule.getCookies(context, getExtValue(extras, HOSTNAME_KEY), callBackFunction, params);
                    break;
                case "H5ToCocosMessage":
                    H5ToCocosMessageModule.postMessageToCocos(context, bean, callBackFunction);
                    break;
                default:
                    WBLogger.e("no match module to exec " + bean.identifier);
                    break;
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The context is read once per message. If it has been collected, the task is
            // discarded and its callback is never called.
            Context context = this.contextRef.get();
            if (context != null) {
                // Raw cast: the type argument is lost in the queue, so the function travels on as
                // Object and each module receives it that way.
                final UniversalCallTask task = (UniversalCallTask) msg.obj;
                H5InteractiveWithNativeBean bean = task.bean;
                HashMap<String, String> extras = task.extras;
                Object callBackFunction = task.function;
                executeModule(context, bean, callBackFunction, extras);
            }
        }
    }

}
