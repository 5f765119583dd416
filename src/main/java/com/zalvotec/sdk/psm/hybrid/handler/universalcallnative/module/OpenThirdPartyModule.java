/*
 * Launches a third-party app for an H5 page and reports whether it could. Only a BaseActivity
 * context is handled, and any other context returns without a callback. The type field of the
 * parameter JSON selects the app, and the reply {"code": n} tells the page whether the launch was
 * attempted.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.PackageInstallManager;
import com.zalvotec.sdk.psm.common.util.ProcessUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 拉起第三方APP
 */

public class OpenThirdPartyModule {

    public static final String actionName = "OpenThirdParty";
    public static void openThirdParty(Context context, H5InteractiveWithNativeBean bean, Object function){

        if (context instanceof BaseActivity) {

            JSONObject callbackJson = new JSONObject();
            try {
                JSONObject paramJson = new JSONObject(bean.parameter.toString());
                // optInt returns 0 for a missing or non-numeric type, so only an explicit 1 takes
                // the branch below.
                int type = paramJson.optInt("type");//1 微信
                int openPath = paramJson.optInt("openPath");
                // Any type other than 1 sends back {} with no code.
                if(type==1){
                    if(PackageInstallManager.isWeChatInstalled(context)){
                        // code 0 means isWeChatInstalled reported true and openWeChat was called.
                        callbackJson.put("code", 0);
                        ProcessUtils.openWeChat(context);
                    }else {
                        // code 1 means the app was not found, and a toast is shown as well.
                        callbackJson.put("code", 1);
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.str_no_wechat_app));
                    }
                }
            } catch (JSONException e) {
                // A malformed parameter is printed, and the callback still runs with whatever was
                // put so far, which is {} when parsing fails.
                e.printStackTrace();
            }
            UniversalBridgeHandlerBase.invokeCallback(function,callbackJson.toString());
        }

    }
}
