/*
 * Runs an Alipay payment through the SDK's PayTask, loaded by reflection, on a background thread.
 * The map that payV2 returns is parsed into PayResult. Status "9000" with a non-empty result goes
 * on to server verification through verifyPay. Every other outcome, including exceptions, goes to
 * closeOrder on channel 1 with a message resource. From there BasePay reports the failure to the
 * callback and asks the server to close the order.
 */
package com.zalvotec.sdk.support.pay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.util.ReflectUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

@Keep
public class AliPay extends BasePay {

    public AliPay(Activity activity, CompositeSubscription subscription, Order order, IPay.PayCallback callback) {
        super(activity, subscription, order, callback);
    }

    /**
     * An empty defaultVal is first replaced by a generic resource. A known status code returns its
     * own resource and ignores defaultVal. An empty or unknown status returns defaultVal. For
     * example, status "6004" or "8000" returns the same resource, while an unmapped status with an
     * empty result returns the generic one.
     */
    private String getErrorMsg(String resultStatus, String defaultVal) {
        if (TextUtils.isEmpty(defaultVal)) {
            defaultVal = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2460);
        }
        if (TextUtils.isEmpty(resultStatus)) {
            return defaultVal;
        }
        switch (resultStatus) {
            case "4000":
                return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2461);
            case "6001":
                return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2463);
            case "6002":
                return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2464);
            case "6004":
            case "8000":
                return  WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2465);
            case "5000":
                return  WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2462);
            default:
                return defaultVal;
        }
    }

    @Override
    public void onPay() {
        // payV2 returns its result directly, so the call and the parsing run here instead of on
        // the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When forName yields null, the code skips to the generic closeOrder below.
                    Class cls = ReflectUtil.forName("com.alipay.sdk.app.PayTask");
                    if (cls != null) {
                        Constructor constructor = cls.getConstructor(Activity.class);
                        Object payTaskInstance = constructor.newInstance(activity);
                        Method method = ReflectUtil.getMethod(cls, "payV2", String.class, boolean.class);

                        Object retO = ReflectUtil.invokeMethod(method, payTaskInstance, order.getPayStr(), true);
                        WBLogger.d("Wanba Pay: alipay.retO = " + retO);
                        // This cast is unchecked. A non-null result that is not a Map throws
                        // ClassCastException, which the catch below turns into the generic
                        // closeOrder.
                        Map<String, String> retM = (Map<String, String>)retO;
                        WBLogger.d("Wanba Pay: alipay.retM = " + retM);
                        // A null or empty map, or an empty resultStatus, skips the return and ends
                        // in the generic closeOrder below.
                        if (retM != null && !retM.isEmpty()) {
                            PayResult payResult = new PayResult(retM);
                            if (!TextUtils.isEmpty(payResult.getResultStatus())) {
                                // Any status other than "9000" closes the order. The SDK's result
                                // text is passed to getErrorMsg as the fallback message.
                                if (!"9000".equals(payResult.getResultStatus())) {
                                    closeOrder(1,
                                            getErrorMsg(payResult.resultStatus, payResult.getResult()), order.getOrderId());
                                } else if (!TextUtils.isEmpty(payResult.getResult())) {
                                    verifyPay(order.getOrderId());
                                } else {
                                    closeOrder(1, WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2459),
                                            order.getOrderId());
                                }
                                // Without this return, the generic closeOrder below would also run
                                // after a handled result.
                                return;
                            }
                        }
                    }
                    closeOrder(1, WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2459),
                            order.getOrderId());
                } catch (Exception e) {
                    closeOrder(1, WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2459),
                            order.getOrderId());
                    WBLogger.e(e);
                }
            }
        }).start();
    }

    /**
     * Only the resultStatus, result and memo keys are copied; other keys are ignored. A null map
     * leaves all three fields null.
     */
    private static class PayResult {

        private String resultStatus;// 将结果码(resultStatus)作为判断支付是否成功的依据.
        private String result;
        private String memo;

        PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

    }

}
