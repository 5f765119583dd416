// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): the SDK's shared services; here the UI-thread poster.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

public class WXSDKManager {

    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private Handler uiHandler;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public synchronized void postOnUiThread(Runnable runnable, long delayMillis) {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.postDelayed(runnable, delayMillis);
    }
}
