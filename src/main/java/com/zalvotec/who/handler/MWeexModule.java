/*
 * Weex module that receives JSON requests from Weex pages and hands them, with the page's
 * callback, to the platform handler of the owning instance. In debug builds each call is first
 * logged with the instance, module, callback, page name and raw data.
 */
package com.zalvotec.who.handler;

import android.content.Intent;

import com.orhanobut.logger.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.psm.hybrid.handler.MWXSDKInstance;

import timber.log.Timber;

public class MWeexModule extends WXModule{
    public static final String MODULE_NAME = "MWeexModule";

    @JSMethod
    public void WebInteractiveWithNative(String info, JSCallback callback) {
        if(WBBuildConfig.isDebugBuild()) {
            Logger.d((Object) (
                    "getInstanceId: " + mWXSDKInstance.getInstanceId()
                            + "\nmWXSDKInstance: "+mWXSDKInstance.toString()
                            + "\nMWeexModule: " + this.toString()
                            + "\ncallback: " + callback
                            + "\npageName: " + mWXSDKInstance.getWXPerformance().pageName
                            + "\ndata: " + info
            ));
        }
        // Only instances of MWXSDKInstance carry a platform handler; for any other instance the
        // request is dropped and the callback is never invoked.
        if (mWXSDKInstance instanceof MWXSDKInstance) {
            ((MWXSDKInstance)mWXSDKInstance).getPlatformHandler().dispatchJsonData(info, callback);
        }
    }

    //当通过 WXSDKInstance 实例中的 startActivityForResult(Intent, int) 方法启动另一个 Activity之后, 他的 Result 结果会在这里回调
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.e("onActivityResult");
    }
}
