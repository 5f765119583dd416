/*
 * Answers a web page's request to open a third-party app: for type 1 it opens the app when it is
 * installed and reports code 0, and otherwise shows a toast and reports code 1. The JSON result
 * goes back through the bridge callback even after a parse error, but no callback is made when the
 * context is not a BaseActivity.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.content.Context;

import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.R;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenThirdPartyModule {

    public static final String TAG = "OpenThirdParty";

    public static void openThirdParty(Context context, H5InteractiveWithNativeBean bean, Object callbackId) {
        if (!(context instanceof BaseActivity)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject json = new JSONObject(bean.parameter.toString());
            int type = json.optInt("type");
            json.optInt("openPath");
            // Any other type, or a missing one (optInt then gives 0), returns an empty JSON object
            // to the callback.
            if (type == 1) {
                if (AppRuntimeUtils.isThirdPartyInstalled(context)) {
                    jsonObject.put("code", 0);
                    AppRuntimeUtils.openThirdParty(context);
                } else {
                    jsonObject.put("code", 1);
                    ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2046));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UniversalBridgeHandlerBase.invokeCallback(callbackId, jsonObject.toString());
    }

}
