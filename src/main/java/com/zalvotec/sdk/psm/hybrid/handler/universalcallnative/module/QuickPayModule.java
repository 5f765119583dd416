/*
 * Starts a shortcut payment for an H5 request and returns the result to the page's callback.
 * startQuickPay checks the context and parameter, maps the parameter JSON to RequestQuickPayBean
 * with Gson, fixes its platform and operation type, then passes it to QuickPayManager with the
 * global subscription holder. The result string goes to UniversalBridgeHandlerBase.invokeCallback
 * under the caller's identifier.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.H5InteractiveWithNativeParameterUtils;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.support.pay.module.RequestQuickPayBean;
import com.zalvotec.sdk.support.quickpay.QuickPayManager;

import rx.subscriptions.CompositeSubscription;

public class QuickPayModule {

    public static final String SCENE_SHORT_CUT_PAY = "SceneShortCutPay";

    public static void startQuickPay(Context context, H5InteractiveWithNativeBean bean, final Object callbackIdentifier) {
        // A missing context or an empty parameter (checked for SceneShortCutPay) shows the
        // pay-failure toast and never invokes the callback.
        if (context == null || H5InteractiveWithNativeParameterUtils.checkEmptyParameter(bean, SCENE_SHORT_CUT_PAY)) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.str_pay_fail));
            return;
        }

        RequestQuickPayBean requestBean = WBGson.getGson().fromJson(bean.parameter.toString(), RequestQuickPayBean.class);

        // Platform 1 and operation type 2 are set over whatever the page sent.
        requestBean.setPlatform(1);
        requestBean.setOpType(2);

        // Without the global CompositeSubscription the payment is not started; the user sees the
        // failure toast and no callback runs.
        CompositeSubscription compositeSubscription = GlobalParamsManager.subscriptions;
        if (compositeSubscription != null) {
            QuickPayManager.shortcutPayWithResult(compositeSubscription,context, requestBean, new QuickPayManager.QuickPayResult() {
                @Override
                public void onResult(String data) {
                    UniversalBridgeHandlerBase.invokeCallback(callbackIdentifier,data);
                }
            });
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.str_pay_fail));
        }


    }
}
