/*
 * Connects one Weex page instance to the shared native bridge. onBridgeCall parses a JSON request
 * into H5InteractiveWithNativeBean, and dispatchBean hands it to a WeexUniversalBridgeHandler
 * together with the page's hostname and instance id; that handler runs the matching module on the
 * main thread. The static fire methods work in the other direction, pushing data to the page as
 * the global event "WebInteractiveWithNative". onActivityResult forwards activity results to the
 * same handler, so that modules waiting on another screen can answer their callback.
 */
package com.zalvotec.sdk.psm.hybrid.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.WeexUniversalBridgeHandler;
import com.zalvotec.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class WeexPlatformHandler {

    private final WXSDKInstance instance;
    private final String pageHostname;
    private WeexUniversalBridgeHandler universalHandler;

    public WeexPlatformHandler(WXSDKInstance instance) {
        this.instance = instance;
        // Computed once, so every call from this page reports the host of the page name known at
        // construction.
        pageHostname = UrlUtils.getHost(instance.getWXPerformance().pageName);
        universalHandler = new WeexUniversalBridgeHandler(instance.getContext());
    }

    /**
     * Rebuilds the handler if it is null, so a call is not dropped for lack of one. The ext map
     * carries keys the base handler reads back, for example the hostname for GetCookies and the
     * instance id for SetWebTitle.
     */
    private void dispatchBean(H5InteractiveWithNativeBean bean, final JSCallback fun) {

        if (universalHandler == null) {
            WBLogger.w("weexUniversalBridgeHandler == null");
            universalHandler = new WeexUniversalBridgeHandler(instance.getContext());
        }
        HashMap<String, String> ext = new HashMap<>();
        ext.put(UniversalBridgeHandlerBase.HOSTNAME_KEY, pageHostname);
        ext.put(UniversalBridgeHandlerBase.INSTANCE_ID_KEY, instance.getInstanceId());
        universalHandler.sendTask(bean, fun, ext);

    }

    /**
     * 主动触发WeexJSBridge事件
     *
     * @param instance
     * @param identifier:会在JS回调中被广播
     * @param data:会在JS回调中被广播
     */
    public static void fireInteractiveEvent(WXSDKInstance instance, String identifier, String data) {
        if (instance == null) {
            WBLogger.e("instance == null");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("id", instance.getInstanceId());
        map.put("identifier", identifier);
        // The parameter key is left out for null or empty data, so listeners then see only id and
        // identifier.
        if (!TextUtils.isEmpty(data)) {
            map.put("parameter", data);
        }
        WBLogger.w(String.valueOf(map));
        instance.fireGlobalEventCallback("WebInteractiveWithNative", map);
    }

    public static void fireGlobalEvent(WXSDKInstance instance, Map<String, Object> map) {
        WBLogger.w("fireGlobalEvent");
        if (instance == null) {
            WBLogger.e("instance == null");
            return;
        }
        // A null map becomes a new map holding just the id. A caller's own id is kept rather than
        // overwritten, and a caller's map that lacks an id is modified in place.
        if (map == null) {
            map = new HashMap<>();
            map.put("id", instance.getInstanceId());
        } else if (!map.containsKey("id")) {
            map.put("id", instance.getInstanceId());
        }
        WBLogger.w(String.valueOf(map));
        instance.fireGlobalEventCallback("WebInteractiveWithNative", map);
    }

    public void onBridgeCall(String data, final JSCallback fun) {
        // Gson returns null for null or empty input, which the check below turns into a logged
        // no-op; malformed JSON throws instead.
        H5InteractiveWithNativeBean bean = WBGson.getGson().fromJson(data, H5InteractiveWithNativeBean.class);
        if (bean == null) {
            WBLogger.e("bean==null,data=" + data);
            return;
        }
        dispatchBean(bean, fun);
    }


    /**
     * activity的某些onActivityResult 特殊处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach modules only through the bean and callback the handler remembered from an
        // earlier call.
        if (universalHandler == null) {
            WBLogger.e("weexUniversalBridgeHandler == null");
            return;
        }
        universalHandler.onActivityResult(requestCode, resultCode, data);
    }

}
