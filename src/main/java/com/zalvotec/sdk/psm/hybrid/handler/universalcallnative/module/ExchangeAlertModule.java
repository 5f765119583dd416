/*
 * Shows a diamond exchange alert for an H5 page and reports the outcome to the page through
 * UniversalBridgeHandlerBase.invokeCallback. The request's parameter JSON is parsed into a
 * ShortCutPay, and its title, desc, isOpenAuto and autoButton fill the alert that PayAlertManager
 * builds around GlobalParamsManager.subscriptions. The page's function handle can get a result
 * from two paths: the PayAlertManager pay result callback, or the cancel listener passed to
 * checkStatus after the user confirms. Analytics events are sent when the alert is shown and again
 * when it is confirmed.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.CancellationSignal;

import com.google.gson.Gson;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.H5InteractiveWithNativeParameterUtils;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.support.pay.alert.ExchangeCoinDialogFragment;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.support.pay.module.ShortCutPay;
import com.zalvotec.sdk.support.quickpay.QuickPayManager;

import java.util.HashMap;

/**
 * @Description 展示钻石兑换弹窗
 */

public class ExchangeAlertModule {
    public static final String actionName = "ShowExchangeAlert";


    public static void showExchangeAlert(final AppCompatActivity activity, H5InteractiveWithNativeBean bean, final Object function){

        // A missing activity, an empty parameter or null subscriptions each end here with a toast
        // and no callback to the page, since PayAlertManager is built from both the activity and
        // the subscriptions.
        if (activity == null || H5InteractiveWithNativeParameterUtils.checkEmptyParameter(bean, actionName) || null == GlobalParamsManager.subscriptions) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.biz_common_on_zsbz));
            return;
        }

        final Gson gson = WBGson.getGson();

        ShortCutPay pay= gson.fromJson(bean.parameter.toString(), ShortCutPay.class);

        final PayAlertManager  payAlertManager = new PayAlertManager(activity,GlobalParamsManager.subscriptions);

        // Registered before the alert is shown. The reply maps isSuccess to the raw resultCode and
        // autoButton to the button value, so resultCode 1 and autoButton 0 send isSuccess 1 and
        // autoButton 0.
        payAlertManager.setPayResultCallback(new PayAlertManager.PayResultCallback() {
            @Override
            public void onPayResult(int resultCode, int autoButton) {
                HashMap<String,Object> rspMap = new HashMap<String, Object>();
                rspMap.put("isSuccess",resultCode);
                rspMap.put("autoButton",autoButton);
                String json =  gson.toJson(rspMap);

                WBLogger.d("JS Pay Result: " + json);
                UniversalBridgeHandlerBase.invokeCallback(function,json);

            }
        });


        // createArgs gets the fixed values true, 1 and "" beside the ShortCutPay fields. Only the
        // confirm path does further work, and cancelling the alert sends nothing to the page.
        payAlertManager.showDiamondAlert(PayAlertManager.createArgs(pay.title,pay.desc,true,pay.isOpenAuto,pay.autoButton,1,""), new ExchangeCoinDialogFragment.OnSureCallBackListener() {
            @Override
            public void onSureCallBack(boolean isBuyDiamond, int autoButton) {
                payAlertManager.checkStatus(activity.getSupportFragmentManager(), pay, autoButton, "pay_quick_exchange", new CancellationSignal.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // A cancel during checkStatus reports QuickPayManager.buildResultJson(-2,
                        // 0, 0, 2) to the page, so the page still hears back when no pay result
                        // arrives.
                        UniversalBridgeHandlerBase.invokeCallback(function,QuickPayManager.buildResultJson(-2, 0, 0,2));
                    }
                });

                SensorsAnalyticsUitl.rePopConfirm(activity, "exchange_store", payAlertManager.getPopName(pay.desc));

            }

            @Override
            public void onCancel() {

            }
        });
        // Sent once per call after the alert is requested, with a pop name that
        // PayAlertManager.getPopName derives from pay.desc.
        SensorsAnalyticsUitl.popPlaying(activity,"pay_quick","exchange_store",payAlertManager.getPopName(pay.desc),"gift");

    }




}
