/*
 * Starts an in-app quick payment for a web page: it maps the bridge parameter onto a
 * RequestQuickPayBean with Gson, sets platform to 1 and op type to 2, and runs QuickPayManager
 * under the calling activity's subscription holder. The result string is passed unchanged to the
 * page's callback.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.content.Context;

import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.pay.module.RequestQuickPayBean;
import com.zalvotec.sdk.support.quickpay.QuickPayManager;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.CocosGameActivity;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

public class QuickPayModule {
    public static final String TAG = "SceneShortCutPay";

    public static void quickPay(Context context, H5InteractiveWithNativeBean bean, Object callbackId) {
        // The whole parameter string is parsed, and Gson ignores fields the bean does not declare.
        RequestQuickPayBean requestPayBean = WBGson.getGson().fromJson(bean.parameter.toString(), RequestQuickPayBean.class);
        requestPayBean.setPlatform(1);
        requestPayBean.setOpType(2);
        // BaseActivity is checked before CocosGameActivity, and each keeps its subscriptions in a
        // differently named field; any other context only gets a toast, and the callback is never
        // invoked.
        if (context instanceof BaseActivity) {
            QuickPayManager.quickPay(((BaseActivity) context).mCompositeSubscription, context, requestPayBean, new QuickPayManager.QuickPayResult() {
                @Override
                public void onResult(String result) {
                    UniversalBridgeHandlerBase.invokeCallback(callbackId, result);
                }
            });
        } else if (context instanceof CocosGameActivity) {
            QuickPayManager.quickPay(((CocosGameActivity) context).compositeSubscription, context, requestPayBean, new QuickPayManager.QuickPayResult() {
                @Override
                public void onResult(String result) {
                    UniversalBridgeHandlerBase.invokeCallback(callbackId, result);
                }
            });
        } else {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2055));
        }
    }
}
