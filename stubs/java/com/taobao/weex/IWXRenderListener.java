// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): told when an instance's view is created, rendered or refreshed, or fails.
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {

    void onViewCreated(WXSDKInstance instance, View view);

    void onRenderSuccess(WXSDKInstance instance, int width, int height);

    void onRefreshSuccess(WXSDKInstance instance, int width, int height);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
