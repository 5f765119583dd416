/*
 * Gives Weex scripts one callable method that passes a JSON payload and its callback to the
 * WeexPlatformHandler of the owning instance. Debug builds log the instance, page and payload
 * first.
 */
package com.zalvotec.sdk.psm.hybrid.handler;

import android.content.Intent;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.log.WBLogger;

/**
 * Weex 模块类
 */

public class MWeexModule extends WXModule {
  public static final String MODULE_NAME = "MWeexModule";

  //weex跳到native的入口
  @JSMethod
  public void WebInteractiveWithNative(String json, JSCallback jsCallback) {
    if (WBBuildConfig.isDebugBuild()) {
      WBLogger.d(
          "getInstanceId: " + mWXSDKInstance.getInstanceId() + "\nmWXSDKInstance: " + mWXSDKInstance.toString() + "\nMWeexModule: "
              + this.toString() + "\ncallback: " + jsCallback + "\npageName: " + mWXSDKInstance.getWXPerformance().pageName
              + "\ndata: " + json);
    }

    // Any other instance type is ignored, and the callback is never invoked.
    if (mWXSDKInstance instanceof MWXSDKInstance) {
      // Creates the platform handler lazily on the first bridge call.
      WeexPlatformHandler platformHandler = ((MWXSDKInstance) mWXSDKInstance).getPlatformHandler();
      platformHandler.onBridgeCall(json, jsCallback);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    WBLogger.e("onActivityResult");
  }
}
