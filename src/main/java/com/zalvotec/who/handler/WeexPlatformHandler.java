/*
 * Per-instance bridge between a Weex page and the shared native module dispatcher. Incoming JSON
 * is parsed with the application Gson into a request bean, tagged with the page host and instance
 * id, and passed to a WeexUniversalBridgeHandler, which also receives forwarded activity results.
 * The static helpers go the other way: they raise the global event WebInteractiveWithNative on an
 * instance so the page can react to native events.
 */
package com.zalvotec.who.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.who.activity.BaseWebViewActivity;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.who.handler.universalcallnative.handler.WeexUniversalBridgeHandler;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class WeexPlatformHandler {
    private WXSDKInstance instance;
    private String hostName;
    private WeexUniversalBridgeHandler universalBridgeHandler;

    public WeexPlatformHandler(WXSDKInstance instance){
        this.instance = instance;
        // The host is worked out once here and reused for every request from this instance.
        this.hostName = BaseWebViewActivity.getHost(instance.getWXPerformance().pageName);
        universalBridgeHandler = new WeexUniversalBridgeHandler(instance.getContext());
    }

    public void dispatchJsonData(String data, JSCallback callback) {
        // Gson returns null for empty input; such requests are logged and dropped without calling
        // back.
        H5InteractiveWithNativeBean tempBean = ApplicationComponent.Instance.get().getGson().fromJson(data, H5InteractiveWithNativeBean.class);
        if (tempBean == null) {
            Timber.e("bean==null,data=" + data);
            return;
        }
        dispatchBean(tempBean, callback);
    }

    private void dispatchBean(H5InteractiveWithNativeBean bean, JSCallback callback) {
        if (universalBridgeHandler == null) {
            Timber.d("weexUniversalBridgeHandler == null");
            universalBridgeHandler = new WeexUniversalBridgeHandler(instance.getContext());
        }

        // These extras are what the dispatcher reads back for GetCookies (the host) and
        // SetWebTitle (the instance id).
        HashMap<String, String> args = new HashMap<>();
        args.put(UniversalBridgeHandlerBase.HOSTNAME_KEY, hostName);
        args.put(UniversalBridgeHandlerBase.INSTANCE_ID_KEY, instance.getInstanceId());
        universalBridgeHandler.dispatch(bean, callback, args);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (universalBridgeHandler == null) {
            Logger.d("weexUniversalBridgeHandler == null");
            return;
        }
        universalBridgeHandler.handleActivityResult(requestCode, resultCode, data);
    }

    public static void fireIdentifierEvent(WXSDKInstance instance, String identifier, String parameter) {
        if (instance == null) {
            Timber.e("instance == null");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", instance.getInstanceId());
        params.put("identifier", identifier);
        // An empty or null parameter is left out of the map, so identifier Share with an empty
        // parameter sends only id and identifier.
        if (!TextUtils.isEmpty(parameter)) {
            params.put("parameter", parameter);
        }
        Timber.d(String.valueOf(params));
        instance.fireGlobalEventCallback("WebInteractiveWithNative", params);
    }

    public static void fireGlobalEvent(WXSDKInstance instance, Map<String, Object> params) {
        Timber.d("fireGlobalEvent");
        if (instance == null) {
            Timber.e("instance == null");
            return;
        }

        // A caller's map that has no id is changed in place; an existing id is kept as given.
        if (params == null) {
            params = new HashMap<>();
            params.put("id", instance.getInstanceId());
        } else if (!params.containsKey("id")) {
            params.put("id", instance.getInstanceId());
        }

        Timber.d(String.valueOf(params));
        instance.fireGlobalEventCallback("WebInteractiveWithNative", params);
    }
}
