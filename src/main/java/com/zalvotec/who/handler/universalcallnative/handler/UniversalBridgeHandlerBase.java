/*
 * Shared dispatcher that turns a request bean from a web or Weex page into a call on one native
 * module, chosen by the bean's identifier. dispatch wraps each request in a UniversalCallTask and
 * posts it to a handler on the main looper, which switches on the identifier and runs the matching
 * module with the context, bean, callback and extras. Requests with five identifiers also leave
 * their bean and callback in fields, so a later handleActivityResult can route the result to the
 * same module, which reports back through onCallBack on the concrete subclass. invokeCallback
 * delivers data to a raw callback of either bridge type.
 */
package com.zalvotec.who.handler.universalcallnative.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.taobao.weex.bridge.JSCallback;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.who.handler.universalcallnative.UniversalCallBackListener;
import com.zalvotec.who.handler.universalcallnative.UniversalCallTask;
import com.zalvotec.who.handler.universalcallnative.module.ABTestConfigModule;
import com.zalvotec.who.handler.universalcallnative.module.BubbleConfigModule;
import com.zalvotec.who.handler.universalcallnative.module.CallChatSelectorModule;
import com.zalvotec.who.handler.universalcallnative.module.ChatBackgroundModule;
import com.zalvotec.who.handler.universalcallnative.module.CurrentPlayStatusModule;
import com.zalvotec.who.handler.universalcallnative.module.DismissModule;
import com.zalvotec.who.handler.universalcallnative.module.ExchangeAlertModule;
import com.zalvotec.who.handler.universalcallnative.module.GetCommentViaUidsModule;
import com.zalvotec.who.handler.universalcallnative.module.GetCookiesModule;
import com.zalvotec.who.handler.universalcallnative.module.NativeRouterModule;
import com.zalvotec.who.handler.universalcallnative.module.OpenThirdPartyModule;
import com.zalvotec.who.handler.universalcallnative.module.OperateAudioModule;
import com.zalvotec.who.handler.universalcallnative.module.QuickPayModule;
import com.zalvotec.who.handler.universalcallnative.module.RecordVoiceModule;
import com.zalvotec.who.handler.universalcallnative.module.SaveToAlbumModule;
import com.zalvotec.who.handler.universalcallnative.module.SetTopRightBtnTextModule;
import com.zalvotec.who.handler.universalcallnative.module.SetWebTitleModule;
import com.zalvotec.who.handler.universalcallnative.module.StopSuspendPlayerModule;
import com.zalvotec.who.handler.universalcallnative.module.TriggerTrackPointModule;
import com.zalvotec.who.handler.universalcallnative.module.UniversalInformModule;
import com.zalvotec.who.handler.universalcallnative.module.UploadPhotoModule;
import com.zalvotec.who.handler.universalcallnative.module.WebDIYShareModule;
import com.zalvotec.who.handler.universalcallnative.module.WebHandleCloseWebModule;
import com.zalvotec.who.handler.universalcallnative.module.WebShareModule;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public abstract class UniversalBridgeHandlerBase<T> implements UniversalCallBackListener {
    public static final String HOSTNAME_KEY = "Hostname";
    public static final String INSTANCE_ID_KEY = "InstanceId";
    /**
     * Identifiers reported as supported by isSupportedIdentifier; matching is exact and
     * case-sensitive.
     */
    private static final String[] SUPPORTED_IDENTIFIERS = {
        "TriggerTrackPoint",
        "NativeRouter",
        "GetCommentViaUids",
        "UniversalInform",
        "CallChatSelector",
        "WebDIYShare",
        "WebShare",
        "Dismiss",
        "GetCookies",
        "ShowExchangeAlert",
        "WebHandleCloseWeb",
        "RecordVoice",
        "OperateAudio",
        "BubbleConfig",
        "SaveToAlbum",
        "UploadPhoto",
        "SetWebTitle",
        "OpenThirdParty",
        "SceneShortCutPay",
        "GetChatBackground",
        "GetABTestConfig",
        "StopSuspendPlayer",
        "SetTopRightBtnText"

};

    /**
     * Linear scan of the list; null or empty returns false, and webshare returns false while
     * WebShare returns true.
     */
    public static boolean isSupportedIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return false;
        }
        for (String supported: SUPPORTED_IDENTIFIERS) {
            if (TextUtils.equals(supported, identifier)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Context the modules run against; cases in executeModule cast it to Activity or
     * FragmentActivity, so those identifiers need an activity context.
     */
    protected Context context;
    private UniversalBridgeHandlerBase.MissionHandler missionHandler;
    /**
     * Bean and callback of the latest request that awaits an activity result; each such dispatch
     * overwrites both, and other requests leave them untouched.
     */
    protected H5InteractiveWithNativeBean bean;
    protected T callback;

    UniversalBridgeHandlerBase(Context context) {
        this.context = context;
        // Using the main looper makes every module run on the UI thread, whatever thread dispatch
        // is called from.
        missionHandler = new UniversalBridgeHandlerBase.MissionHandler(Looper.getMainLooper(), context);
    }

    public void dispatch(H5InteractiveWithNativeBean bean, T callback, HashMap<String, String> args) {
        // Stored before posting, so a result that arrives after the module has run finds the
        // request. For example, WebShare followed by GetCookies leaves the WebShare bean here, and
        // a later result still reaches WebShareModule.
        if (bean != null && awaitsActivityResult(bean.identifier)) {
            this.bean = bean;
            this.callback = callback;
        }

        UniversalCallTask<T> callTask = new UniversalCallTask<>(bean, callback);
        // Null args keep the task's own empty map, so getOrEmpty never sees a null map from this
        // path.
        if (args != null) {
            callTask.extras = args;
        }

        // Posting rather than calling directly means the module runs later, in order with other
        // posted requests.
        Message msg = new Message();
        msg.obj = callTask;
        missionHandler.sendMessage(msg);
    }

    /**
     * Only these five identifiers keep their bean and callback for handleActivityResult; null or
     * any other identifier returns false.
     */
    private static boolean awaitsActivityResult(String identifier) {
        if (identifier == null) {
            return false;
        }
        switch (identifier) {
            case "NativeRouter":
            case "UniversalInform":
            case "CallChatSelector":
            case "WebDIYShare":
            case "WebShare":
                return true;
            default:
                return false;
        }
    }

    /**
     * Routes a result to the module of the stored request and passes this handler as the listener
     * to the chat selector and share modules. Nothing happens before an awaiting request has been
     * dispatched, and the stored bean is not cleared, so repeated results go to the same request.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (bean != null) {
            // An empty identifier is logged, with a toast in debug builds, and the result is
            // dropped.
            if (TextUtils.isEmpty(bean.identifier)) {
                Timber.e("identifier == null");
                if (WBBuildConfig.isDebugBuild()) {
                    ToastManager.show("identifier == null");
                }
                return;
            }
            Timber.d("callActivityResult----:" + bean.identifier);
            // Identifiers without a case here are ignored.
            switch (bean.identifier){
                case "TriggerTrackPoint":
                    TriggerTrackPointModule.reset();
                    break;
                case "NativeRouter":
                    NativeRouterModule.onBuyBubbleResult(requestCode,  resultCode);
                    break;
                case "GetCommentViaUids":
                    GetCommentViaUidsModule.prepare();
                    break;
                case "UniversalInform":
                    UniversalInformModule.onBuyBubbleResult(requestCode, resultCode);
                    break;
                case "CallChatSelector":
                    CallChatSelectorModule.onFriendSelectorResult(requestCode, resultCode, data, this);
                    break;
                case "WebDIYShare":
                    WebDIYShareModule.onShareResult(requestCode, resultCode, data, this);
                    break;
                case "WebShare":
                    WebShareModule.onShareResult(requestCode, resultCode, data, this);
                    break;
            }
        }
    }

    /**
     * Empty data or a null callback is logged and skipped, and a callback of any other type is
     * silently ignored.
     */
    public static void invokeCallback(Object callback, String data) {
        if (TextUtils.isEmpty(data)) {
            Timber.e("onFunctionCallBack: data == null");
            return;
        }
        if (callback == null) {
            Timber.e("onFunctionCallBack: fun == null");
            return;
        }

        // H5 jsbridge callbacks are answered through onCallBack.
        if (callback instanceof CallBackFunction) {
            Timber.d("H5 CallBackFunction.onCallBack");
            ((CallBackFunction)callback).onCallBack(data);
        } else if (callback instanceof JSCallback) {
            Timber.d("WEEX JSCallback.invoke");
            ((JSCallback)callback).invokeAndKeepAlive(data);
        }
    }

    /**
     * Main-thread handler that unpacks posted tasks; it holds the context only weakly, so queued
     * tasks do not keep a closed screen alive.
     */
    private static class MissionHandler extends Handler {
        private WeakReference<Context> contextRef;
        MissionHandler(Looper looper, Context context) {
            super(looper);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the context has been collected, the task is dropped and no callback fires.
            Context c = contextRef.get();
            if (c != null) {
                // Raw cast: every message posted by dispatch carries a UniversalCallTask.
                UniversalCallTask task = (UniversalCallTask) msg.obj;
                H5InteractiveWithNativeBean bean = task.bean;
                HashMap<String, String> extras = task.extras;
                executeModule(c, bean, task.data, extras);
            }
        }

        /**
         * Returns an empty string for a null map or a missing key; a key that is present with a
         * null value returns null.
         */
        private static String getOrEmpty(HashMap<String, String> map, String key) {
            if (map == null) {
                return "";
            }
            if (map.containsKey(key)) {
                return map.get(key);
            }

            return "";
        }

        /**
         * Runs the one module named by the bean's identifier. A null bean does nothing, and an
         * empty identifier only logs, with a toast in debug builds. Unknown identifiers are logged
         * and ignored, and the callback is not invoked.
         */
        public void executeModule(Context context, H5InteractiveWithNativeBean bean, Object callback, HashMap<String, String> extras) {
            if (bean != null) {

                Timber.d("exec----5:" + bean.identifier);
                if (TextUtils.isEmpty(bean.identifier)) {
                    Timber.e("identifier == null");
                    if (WBBuildConfig.isDebugBuild()) {
                        ToastManager.show("identifier == null");
                    }
                    return;
                }

                switch (bean.identifier) {
                    case "TriggerTrackPoint":
                        TriggerTrackPointModule.trackEvent(context, bean);
                        break;
                    case "NativeRouter":
                        NativeRouterModule.routeNativeUrl((Activity) context, bean);
                        break;
                    case "GetCommentViaUids":
                        GetCommentViaUidsModule.getComments(bean, callback);
                        break;
                    case "UniversalInform":
                        UniversalInformModule.handleInform((Activity)context, bean, callback);
                        break;
                    case "CallChatSelector":
                        CallChatSelectorModule.openFriendSelector((Activity)context, bean);
                        break;
                    case "WebDIYShare":
                        WebDIYShareModule.share((Activity)context, bean, callback);
                        break;
                    case "WebShare":
                        WebShareModule.share((Activity)context, bean, callback);
                        break;
                    case "Dismiss":
                        DismissModule.dismiss((FragmentActivity)context);
                        break;
                    // Cookies are built for the host taken from the extras, which is empty when no
                    // host was passed.
                    case "GetCookies":
                        Map<String, Object> cookieMap = CookieConstant.buildWebParams(false);
                        GetCookiesModule.getCookies(context, getOrEmpty(extras, HOSTNAME_KEY), callback, cookieMap);
                        break;
                    case "ShowExchangeAlert":
                        ExchangeAlertModule.showExchangeAlert(context, bean, callback);
                        break;
                    case "WebHandleCloseWeb":
                        WebHandleCloseWebModule.notifyClose(context);
                        break;
                    case "RecordVoice":
                        RecordVoiceModule.start((Activity)context, bean, callback);
                        break;
                    case "OperateAudio":
                        OperateAudioModule.operateAudio(context, bean);
                        break;
                    case "GetChatBackground":
                        ChatBackgroundModule.getChatBackground((Activity)context, callback);
                        break;
                    case "BubbleConfig":
                        BubbleConfigModule.resetBubbleAndFinish(context);
                        break;
                    case "SaveToAlbum":
                        SaveToAlbumModule.save(context, bean, callback);
                        break;
                    case "UploadPhoto":
                        UploadPhotoModule.uploadPhoto(context, bean, callback);
                        break;
                    case "SetWebTitle":
                        // SetWebTitle receives the instance id from the extras, which is empty
                        // when none was passed.
                        SetWebTitleModule.setWebTitle(bean, getOrEmpty(extras, INSTANCE_ID_KEY));
                        break;
                    case "OpenThirdParty":
                        OpenThirdPartyModule.openThirdParty(context, bean, callback);
                        break;
                    case "GetABTestConfig":
                        ABTestConfigModule.getABTestConfig(context, bean, callback);
                        break;
                    case "CurrentPlayStatus":
                        CurrentPlayStatusModule.logNotImplemented();
                        break;
                    case "SceneShortCutPay":
                        QuickPayModule.quickPay(context, bean, callback);
                        break;
                    case "SetTopRightBtnText":
                        SetTopRightBtnTextModule.postTopRightBtnText(bean);
                        break;
                    case "StopSuspendPlayer":
                        StopSuspendPlayerModule.stopSuspendPlayer(context, bean, callback);
                        break;
                    default:
                        Timber.e("no match module to exec " + bean.identifier);
                        break;
                }
            }
        }
    }
}
