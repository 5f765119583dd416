/*
 * Starts and finishes in-app payments. Two static entry points each ask the server API for an
 * order. The result comes back on the main thread, and the order is handed to the shared instance
 * from getInstance: one-off purchases go to payTheBill and subscriptions go through orderPay to
 * subscribePay. Those methods choose an IPay implementation, either loaded by class name through
 * ReflectUtils or built directly, keep it in the iPay field, and call onPay. onActivityResult
 * later uses that same iPay to verify or close the order, then clears it. Every step records its
 * path and result codes on a PaySession so failures can be reported.
 */
package com.zalvotec.sdk.support.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PaySession;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.util.ReflectUtils;
import com.zalvotec.util.WBLogConstantUtils;

import org.jetbrains.annotations.NotNull;

import rx.subscriptions.CompositeSubscription;

@Keep
public class PayAgent {

    /**
     * Created lazily by getInstance and then reused, so the iPay field below is shared by every
     * payment started through this class.
     */
    private static PayAgent payAgent;

    private PayAgent() {
    }

    /**
     * 会创建订单， 然后支付
     */
    public static void createOrderAndPay(final Activity activity, @NonNull final CompositeSubscription compositeSubscription, String productID, String ext, @NonNull final IPay.PayCallback payCallback) {

        // A fresh session id is made for each call, so each purchase attempt is logged as its own
        // path.
        final PaySession session =  new PaySession("pay_direct_h5", PaySession.genSessionID());

        // Asks for a one-off product order with pay system "sys" and channel "googlePlay". The
        // transformer delivers the callbacks on the main thread, and adding the subscription to
        // the caller's CompositeSubscription lets the caller cancel it.
        compositeSubscription.add(HttpBaseApiServiceProvider.getApiService().createProductOrder(productID, ext, "sys", "googlePlay").compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<Order>() {
            @Override
            protected void onException(Throwable e) {
                // The session codes tell the failure kinds apart: 6 for a thrown exception, 5 for
                // an API failure, 7 for success with a null order. The caller always receives
                // onPayFail with id 4 and an empty message.
                session.pathAppend("api:onException:" + e).code(6).dumpAndReportLogError();
                payCallback.onPayFail(4, "");
            }

            @Override
            protected void onFail(int statusCode, String description, Order order) {
                session.pathAppend("api:onFail:" + statusCode + ":" + description + ":" + ((null == order) ? "null" : order.getOrderId()))
                        .code(5)
                        .dumpAndReportLogError();
                payCallback.onPayFail(4, "");
            }

            @Override
            protected void onSuccess(Order order, String code) {
                session.pathAppend("api:onSuccess");
                if (null == order) {
                    session.code(7).msg("order==null").dumpAndReportLogError();
                    payCallback.onPayFail(4, "");
                } else {
                    session.pathAppend("orderPay-direct_buy");
                    // Only a non-null order reaches this point. The same session goes on, so its
                    // path continues from "api:onSuccess" into the payment step.
                    PayAgent.getInstance().payTheBill(activity, compositeSubscription, order, session, payCallback);
                }
            }
        }));
    }

    /**
     * Same flow as createOrderAndPay, with the same failure codes, but it requests a subscription
     * order and finishes through orderPay and subscribePay instead of payTheBill.
     */
    public static void createOrderAndSubscribe(final Activity activity, @NonNull final CompositeSubscription compositeSubscription, String productID,
                                               String ext, @NonNull final IPay.PayCallback payCallback) {

        final PaySession session =  new PaySession("pay_subscribe", PaySession.genSessionID());

        compositeSubscription.add(HttpBaseApiServiceProvider.getApiService().createSubscribeOrder(productID, ext, "sys", "googlePlay")
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<Order>() {
            @Override
            protected void onException(Throwable e) {
                session.pathAppend("api:onException:" + e).code(6).dumpAndReportLogError();
                payCallback.onPayFail(4, "");
            }

            @Override
            protected void onFail(int statusCode, String description, Order order) {
                session.pathAppend("api:onFail:" + statusCode + ":" + description + ":" + ((null == order) ? "null" : order.getOrderId()))
                        .code(5)
                        .dumpAndReportLogError();
                payCallback.onPayFail(4, "");
            }

            @Override
            protected void onSuccess(Order order, String code) {
                session.pathAppend("api:onSuccess");
                if (null == order) {
                    session.code(7).msg("order==null").dumpAndReportLogError();
                    payCallback.onPayFail(4, "");
                } else {
                    orderPay(activity, compositeSubscription, order, session, payCallback);
                }
            }
        }));
    }

    public void init(final Activity activity) {
    }

    /**
     * Notifies the callback only when one is given, but always logs payId as JSON under the "pay"
     * tag.
     */
    private void error(int payId, IPay.PayCallback payCallback, String error) {
        if (null != payCallback) {
            payCallback.onPayFail(payId, error);
        }
        WBLogger.logError("pay", WBLogConstantUtils.codeToJson(payId));
    }

    /**
     * Not synchronized, so it relies on being called from one thread such as the main thread where
     * the API callbacks land.
     */
    public static PayAgent getInstance() {
        if (null == payAgent) {
            payAgent = new PayAgent();
        }
        return payAgent;
    }

    /**
     * Records the subscription step on the session before delegating, so the logged path shows
     * which branch was taken.
     */
    private static void orderPay(Activity activity, CompositeSubscription compositeSubscription, Order order, PaySession paySession, IPay.PayCallback callback) {
        paySession.pathAppend("orderPay-subscribePay");
        PayAgent.getInstance().subscribePay(activity, compositeSubscription, order, paySession, callback);
    }

    //支付处理过程
    private IPay iPay;

    /**
     * For a known flavor, loads GooglePay by name with a null pay callback and runs its pre-order
     * check. If no instance is obtained, the check fails with code -2 and the init error message.
     * For any other flavor the check passes at once with the unchanged session.
     */
    public void checkBeforeCreateOrder(Activity activity, CompositeSubscription compositeSubscription, @NonNull Order order, @NonNull PaySession paySession, @NonNull IPay.CheckCallback checkCallback) {
        if (FlavorUtils.isKnownFlavor()){
            if (WBBuildConfig.isDebugBuild()) {
                WBLogger.d("[checkBeforeCreateOrder]GoogleProductId:" + order.getGoogleProductId());
            }
            try {
                Object object = ReflectUtils.of("com.zalvotec.sdk.support.pay.GooglePay").args(activity, compositeSubscription, order, paySession, null).get();
                if (object != null) {
                    iPay = (IPay) object;
                }
            } catch (ReflectUtils.ReflectException e) {
                WBLogger.e(e);
            }
            if (iPay != null) {
                iPay.checkBeforeCreateOrder(checkCallback);
            } else {
                BasePay.onCheckCallbackFail(checkCallback,paySession.codeMsg(-2,IPay.CheckCallback.ERROR_MSG_CODE_INIT));
            }
        } else {
            checkCallback.onPass(paySession);
        }
    }

    /**
     * Builds a GooglePayChecker by name. If reflection gives nothing, the session gets code -4.
     * The callback then receives that session, or the session is logged as an error when there is
     * no callback.
     */
    public void checkOrder(@NotNull Context context, Order order, @NotNull PaySession paySession, BasePayChecker.StoresCheckCallBack callBack){
        BasePayChecker payChecker = null;
        try {
            Object object = ReflectUtils.of("com.zalvotec.sdk.support.pay.GooglePayChecker").args(context, order, paySession).get();
            if (object != null) {
                payChecker = (BasePayChecker) object;
            }
        } catch (ReflectUtils.ReflectException e) {
            WBLogger.e(e);
        }
        if (payChecker != null){
            payChecker.check(callBack);
        }else {
            paySession.codeMsg(-4, "Reflect BasePayChecker error").pathAppend("checkOrder");
            if (callBack != null){
                callBack.done(paySession);
            }else {
                paySession.dumpAndReportLogError();
            }
        }
    }

    /**
     * Clears iPay first so a previous payment's handler is never started again. For a known
     * flavor, GooglePay is loaded by name. Otherwise the route depends on the paySys and payType
     * pair. For example, "sys"/"alipay" gives AliPay and "pingpp"/"wx" gives PingppPay, while
     * "pingpp"/"alipay" fails with payId 1 and the aliping message. onPay runs only if a handler
     * was set.
     */
    public void payTheBill(Activity activity, CompositeSubscription compositeSubscription, Order order, PaySession paySession, @NonNull IPay.PayCallback payCallback) {
        iPay = null;
        if (FlavorUtils.isKnownFlavor()){
            try {
                Object object = ReflectUtils.of("com.zalvotec.sdk.support.pay.GooglePay").args(activity, compositeSubscription, order, paySession, payCallback).get();
                if (object != null) {
                    iPay = (IPay) object;
                }
            } catch (ReflectUtils.ReflectException e) {
                WBLogger.e(e);
            }
            if (iPay == null) {
                // Reflection failure is reported with payId 4, the same id the order-creation
                // failures use.
                payCallback.onPayFail(4, "Reflect error");
            }
        }else {
            if (TextUtils.equals("sys", order.getPaySys())) {
                if (TextUtils.equals("alipay", order.getPayType())) {
                    iPay = new AliPay(activity, compositeSubscription, order, payCallback);
                } else if (TextUtils.equals("wx", order.getPayType())) {
                    error(1, payCallback, WBContext.getAppContext().getString(R.string.biz_common_pay_type_wxsys));
                } else {
                    error(1, payCallback, WBContext.getAppContext().getString(R.string.biz_common_pay_type_error));
                }
            } else if (TextUtils.equals("pingpp", order.getPaySys())) {
                if (TextUtils.equals("alipay", order.getPayType())) {
                    error(1, payCallback, WBContext.getAppContext().getString(R.string.biz_common_pay_type_aliping));
                } else if (TextUtils.equals("wx", order.getPayType())) {
                    iPay = new PingppPay(activity, compositeSubscription, order, payCallback);
                } else {
                    error(1, payCallback, WBContext.getAppContext().getString(R.string.biz_common_pay_type_error));
                }
            } else {
                error(1, payCallback, WBContext.getAppContext().getString(R.string.biz_common_pay_type_error));
            }
        }
        if (iPay != null) {
            iPay.onPay();
        }
    }

    /**
     * Always uses GoogleSubscribePay, loaded by name, whatever the flavor. If the instance cannot
     * be built, the caller gets onPayFail(4, "Reflect error") rather than silence.
     */
    public void subscribePay(Activity activity, @NonNull CompositeSubscription compositeSubscription, Order order, PaySession paySession, @NonNull IPay.PayCallback payCallback){
        iPay = null;
        try {
            Object object = ReflectUtils.of("com.zalvotec.sdk.support.pay.GoogleSubscribePay").args(activity, compositeSubscription, order, paySession, payCallback).get();
            if (object != null) {
                iPay = (IPay) object;
            }
        } catch (ReflectUtils.ReflectException e) {
            WBLogger.e(e);
        }
        if (iPay != null) {
            iPay.onPay();
        }else {
            payCallback.onPayFail(4, "Reflect error");
        }
    }

    public void clear() {
        if (null != iPay) {
            iPay = null;
        }
    }

    /**
     * Acts only on request code 1010, and only while iPay is set. A successful result verifies the
     * order. "fail" closes it with code 2, "cancel" with code 3, and any other string or a non-OK
     * result code with code 1. Clearing iPay at the end means any later result for the same
     * request is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //pingxx回调
        if (requestCode == 1010) {
            if (null != iPay) {
                String result = "";
                if (resultCode == Activity.RESULT_OK) {
                    result = data.getExtras().getString("pay_result");
                    String errorMsg = data.getExtras().getString("error_msg");// 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                    if (TextUtils.equals("success", result)) {// 支付结果成功
                        iPay.verifyPay(iPay.getOrder().getOrderId());
                    } else {
                        if (TextUtils.equals("fail", result)) { // 支付结果失败
                            // errorMsg is used only in the debug log line below, so it gets an
                            // empty default there.
                            if (null == errorMsg) {
                                errorMsg = "";
                            }
                            iPay.closeOrder(2, WBContext.getAppContext().getString(R.string.biz_common_pay_fail), iPay.getOrder().getOrderId());
                        } else if (TextUtils.equals("cancel", result)) { // 支付结果取消
                            iPay.closeOrder(3, WBContext.getAppContext().getString(R.string.biz_common_pay_had_cancel), iPay.getOrder().getOrderId());
                        } else { // 支付结果失败
                            iPay.closeOrder(1, WBContext.getAppContext().getString(R.string.biz_common_pay_fail), iPay.getOrder().getOrderId());
                        }
                        WBLogger.d("Pay: " + errorMsg + " " + extraMsg);
                    }
                } else {
                    // The order id falls back to an empty string when the handler has no order.
                    iPay.closeOrder(1, WBContext.getAppContext().getString(R.string.biz_common_pay_fail), iPay.getOrder() != null ? iPay.getOrder().getOrderId() : "");
                }
                iPay = null;
            }
        }
    }


}
