// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): base of native modules a page calls; knows its instance and the
// page's event callbacks by event name.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;

    private final Map<String, List<String>> mEvents = new HashMap<>();

    public void addEventListener(String eventName, String callback) {
        List<String> callbacks = mEvents.get(eventName);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mEvents.put(eventName, callbacks);
        }
        callbacks.add(callback);
    }

    public void removeAllEventListeners(String eventName) {
        mEvents.remove(eventName);
    }

    public List<String> getEventCallbacks(String eventName) {
        return mEvents.get(eventName);
    }

    /** The instance hands a page's activity result on to its modules. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
