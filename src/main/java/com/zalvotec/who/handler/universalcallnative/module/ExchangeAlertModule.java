/*
 * Shows the diamond-to-coin exchange dialog for a web page and reports the outcome through the
 * bridge callback. The request parameter is parsed into ShortCutPay, which supplies the dialog's
 * title, description and auto-exchange options. Confirming runs PayAlertManager.checkStatus; pay
 * results come back through the PayResultCallback registered earlier. A cancel during that check
 * sends a fixed result built by QuickPayManager. Analytics record each popup show and each
 * confirm.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.content.Context;
import android.content.ContextWrapper;
import androidx.core.os.CancellationSignal;

import com.google.gson.Gson;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.sdk.support.pay.alert.ExchangeCoinDialogFragment;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.support.pay.module.ShortCutPay;
import com.zalvotec.sdk.support.quickpay.QuickPayManager;
import com.zalvotec.who.R;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 显示钻石兑换玩币的弹框
 */
public class ExchangeAlertModule {
    public static final String moduleName = "ShowExchangeAlert";

    public static void showExchangeAlert(Context context, H5InteractiveWithNativeBean bean, final Object callBack) {
        // The incoming context may be a wrapper around the activity, so the BaseActivity is
        // searched for through the wrapper chain. If none is found, a toast is shown and the
        // callback never fires.
        final BaseActivity activity = findBaseActivity(context);
        if (activity == null) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.biz_common_on_zsbz));
            return;
        }
        final Gson gson = ApplicationComponent.Instance.get().getGson();
        // bean.parameter is converted with toString, so it must be non-null, and its JSON fields
        // are read into ShortCutPay.
        final ShortCutPay shortCutPay = gson.fromJson(bean.parameter.toString(), ShortCutPay.class);
        final PayAlertManager manager = new PayAlertManager(activity, activity.mCompositeSubscription);
        // The result callback is registered before the dialog is shown, so it is already in place
        // by the time checkStatus can run.
        manager.setPayResultCallback(new PayAlertManager.PayResultCallback() {
            @Override
            public void onPayResult(int isSuccess, int autoButton) {
                // The page receives a JSON object with the keys isSuccess and autoButton; for
                // example, 1 and 0 give {"isSuccess":1,"autoButton":0} in some key order.
                Map<String, Integer> map = new HashMap<>();
                map.put("isSuccess", isSuccess);
                map.put("autoButton", autoButton);
                String json = gson.toJson(map);
                Timber.d("JS Pay Result: " + json);
                UniversalBridgeHandlerBase.invokeCallback(callBack, json);
            }
        });

        manager.showDiamondAlert(PayAlertManager.createArgs(shortCutPay.title, shortCutPay.desc,
                true, shortCutPay.isOpenAuto, shortCutPay.autoButton, 1, ""), new ExchangeCoinDialogFragment.OnSureCallBackListener() {
            @Override
            public void onSureCallBack(boolean isAutoExchange, int autoButton) {
                // The autoButton handed on is the one chosen in the dialog, not
                // shortCutPay.autoButton from the request.
                manager.checkStatus(activity.getSupportFragmentManager(), shortCutPay, autoButton
                        , "pay_quick_exchange", new CancellationSignal.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // This cancel path bypasses onPayResult and sends
                                // QuickPayManager's JSON built with the fixed arguments -2, 0, 0,
                                // 2.
                                UniversalBridgeHandlerBase.invokeCallback(callBack, QuickPayManager.buildResultJson(-2, 0, 0, 2));
                            }
                        });
                // The confirm event is tracked right after checkStatus is called, whatever that
                // check later reports.
                SensorsAnalyticsUitl.trackExchangeConfirm(activity, "exchange_store",
                        manager.getPopName(shortCutPay.desc));
            }

            @Override
            public void onCancel() {

            }
        });
        // The popup-show event is sent once per call, as soon as the dialog is requested.
        SensorsAnalyticsUitl.trackPayPopupShow(context, "pay_quick", "exchange_store",
                manager.getPopName(shortCutPay.desc), "gift");
    }

    /**
     * Unwraps one ContextWrapper level per call until a BaseActivity is found. A
     * ContextThemeWrapper around a BaseActivity resolves in two calls. A chain that ends in a
     * non-wrapper, such as the application context over its base, returns null.
     */
    private static BaseActivity findBaseActivity(Context context) {
        if (context instanceof BaseActivity) {
            return (BaseActivity) context;
        } else {
            if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                return findBaseActivity(baseContext);
            }
        }
        return null;
    }
}
