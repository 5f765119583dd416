/*
 * Runs a Google Play in-app purchase for one order and tells the server about pay-path failures.
 * onPay connects the billing client if needed and launches billing. A purchase whose product id
 * matches the order is verified with the server, the success is handed to the pay callback on the
 * UI thread, and the purchase is then consumed and its consumption state reported.
 * checkBeforeCreateOrder first looks for an owned purchase of the same product and verifies and
 * consumes it before passing. Pay-path failures go through closeOrder, which writes to the session
 * in paySessionBasePay, so callbacks store their own session there first.
 */
package com.zalvotec.sdk.support.pay;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.ahafriends.toki.R;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.bean.PurchaseInfoBean;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.TaskWorker;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PaySession;
import com.zalvotec.toki.billing.BillingProvider;
import com.zalvotec.toki.billing.BillingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * Description：GP支付
 */

@Keep
public class GooglePay extends BasePay {
    /**
     * 服务器验证失败，取消订单
     */
    private static final int ERROR_API_PURCHASE_VERIFY = 210;
    /**
     * 消耗购买失败
     */
    private static final int ERROR_CONSUME_PURCHASE = 220;
    /**
     * 支付失败
     */
    private static final int ERROR_PAY_FAIL = 230;
    /**
     * 找不到SKU对应的购买
     */
    public static final int ERROR_PAY_FAIL_SKU = 232;
    /**
     * 重试失败
     */
    public static final int ERROR_PAY_FAIL_RETRY = 233;
    /**
     * 取消订单
     */
    private static final int ERROR_PAY_CANCEL = 231;
    /**
     * A server verify error code that verifyPurchaseAndCheck turns into code 9, passing the
     * server's message on unchanged.
     */
    private static final int ERROR_PAY_PENDING = 101023;

    /**
     * 查询支付时未连接
     */
    private static final int ERROR_QUERY_CONNECTION = 201;
    /**
     * 查询支付失败
     */
    private static final int ERROR_QUERY_PURCHASE = 200;

    /**
     * Held so the billing connect and consume calls get the application context, not the activity.
     */
    private final Application application;

    /**
     * The application is taken from the activity once, here, so later billing calls do not need
     * the activity for it.
     */
    public GooglePay(Activity activity, CompositeSubscription subscription, Order order, PaySession paySession, IPay.PayCallback callback) {
        super(activity, subscription, order, paySession, callback);
        application = activity.getApplication();
    }

    /**
     * Allows a billing failure with code 6 to relaunch billing. onPay sets it before the first
     * launch, and doPay clears it before relaunching, so each set allows at most one retry.
     */
    private final AtomicBoolean needRetry = new AtomicBoolean(false);


    /**
     * Tells the server whether consuming the purchase succeeded, using consumptionState 1 for
     * success and 0 for failure. The order id comes from the purchase's account identifier, not
     * from the order. The call runs on TaskWorker, and every outcome is ignored, so the caller
     * never waits for it and never sees its failures.
     */
    private void apiReportConsumePurchaseResult(final Purchase purchase, boolean consumePurchaseResult) {
        String orderId = BillingUtils.getAccountIdentifier(purchase);
        String signature = purchase.getSignature();
        String signedData = purchase.getOriginalJson();
        final PurchaseInfoBean purchaseInfo = new PurchaseInfoBean();
        purchaseInfo.setOrderId(orderId);
        purchaseInfo.setSignature(signature);
        purchaseInfo.setSignedData(signedData);
        purchaseInfo.setConsumptionState(consumePurchaseResult ? 1 : 0);
        TaskWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //调用服务器消耗接口
                HttpBaseApiServiceProvider.getApiService().consumeGooglePlayOrder(purchaseInfo.getOrderId(), purchaseInfo.getSignature(), purchaseInfo.getSignedData(), purchaseInfo.getConsumptionState())
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onSuccess(JsonElement data, String msg) {

                            }

                            @Override
                            protected void onException(Throwable e) {

                            }

                            @Override
                            protected void onFail(int error, String errorMsg, JsonElement data) {

                            }
                        });
            }
        });
    }

    /**
     * Sends the purchase's signature and original JSON to the server for verification, as a
     * one-element JSON list. The type argument is passed to the server as is: the pay path sends 1
     * and the pre-order check sends 0. If verification fails, the order is closed. If it succeeds,
     * the purchase is consumed, and when doPay is false the success is reported first.
     */
    private void apiVerifyPurchase(final PaySession paySession, final String orderId, final Purchase purchase, final boolean doPay, int type) {
        final List<PurchaseInfoBean> purchaseInfoBeen = new ArrayList<>(1);
        final PurchaseInfoBean purchaseInfo = new PurchaseInfoBean();
        purchaseInfo.setOrderId(orderId);
        purchaseInfo.setSignature(purchase.getSignature());
        purchaseInfo.setSignedData(purchase.getOriginalJson());
        purchaseInfoBeen.add(purchaseInfo);
        String purchaseInfos = WBGson.getGson().toJson(purchaseInfoBeen);
        // The path entry records the order id, so the session log shows which order was verified.
        paySession.pathAppend("api:/v3/pay/order/verify/google/play:" + orderId);
        HttpBaseApiServiceProvider.getApiService().verifyGooglePlayOrder(type, purchaseInfos)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(final JsonElement data, String info) {
                        //验证成功，直接完成订单，并触发消耗
                        paySession.pathAppend("api:onSuccess:doPay=" + doPay);
                        // When doPay is true, no success is reported here. The result is left to
                        // the billing launch that consumeAndPay starts again.
                        if (!doPay) {
                            JsonElement descData = data;
                            // The callback's JSON must carry a desc field. If the server leaves it
                            // out, the server's message is used, or the default shop-success
                            // string when that message is empty. Debug builds use a marker text
                            // instead so the gap is visible.
                            if (descData != null && data.getAsJsonObject().get("desc") == null) {
                                //找不到desc
                                String descMsg = TextUtils.isEmpty(info) ? WBContext.getAppContext().getString(R.string.gp_shop_success) : info;
                                if (WBBuildConfig.isDebugBuild()) {
                                    descMsg = "[Debug]服务器未返回 desc 信息";
                                }
                                data.getAsJsonObject().addProperty("desc", descMsg);
                            }
                            // The session log is closed with code 200 before the UI callback runs.
                            paySession.code(200).dumpAndReportLog();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback runs on the UI thread because the network
                                    // result may arrive on another thread. clear() runs only after
                                    // the callback, so the callback still sees this pay's state.
                                    callback.onPaySuccess(data);
                                    clear();
                                }
                            });
                        }
                        // Consumption follows a successful verification in both branches. With
                        // doPay false, the user already has the success callback while the consume
                        // is still pending.
                        consumeAndPay(purchase, doPay);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        (paySessionBasePay = paySession).pathAppend("api:onException");
                        closeOrder(ERROR_API_PURCHASE_VERIFY, getReason(ERROR_API_PURCHASE_VERIFY), orderId);
                    }

                    @Override
                    protected void onFail(int error, String errorMsg, JsonElement data) {
                        // Example: error 500 with errorMsg "expired" gives
                        // {"code":500,"desc":"expired"}. An empty errorMsg falls back to the
                        // verify-failure JSON with code 210.
                        String msg = TextUtils.isEmpty(errorMsg) ? getReason(ERROR_API_PURCHASE_VERIFY) : getReasonAsJson(error, errorMsg);
                        (paySessionBasePay = paySession).pathAppend("api:onFail code=" + error);
                        //api 验证失败，取消订单
                        closeOrder(error, msg, orderId);
                    }
                });
    }

    /**
     * Consumes the purchase through the billing provider and reports the result to the server.
     * With doPay true, a successful consume starts billing again with needRetry set. A failed
     * consume closes the order, code 1 being used when the provider gave up retrying. With doPay
     * false, failures are only reported to the server.
     */
    private void consumeAndPay(final Purchase purchase, final boolean doPay) {
        WBLogger.d("doPay:" + doPay);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BillingProvider.getInstance().consumePurchase(application, purchase, new BillingProvider.OnConsumeListener() {
                    @Override
                    public void onSuccess(String purchaseToken) {
                        WBLogger.d("[consumePurchases]onSuccess:" + purchaseToken);
                        apiReportConsumePurchaseResult(purchase, true);
                        if (doPay) {
                            needRetry.set(true);
                            doPay();
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        WBLogger.w("[consumePurchases]onFail:" + errorCode);
                        if (doPay) {
                            closeOrder(errorCode, getReason(ERROR_CONSUME_PURCHASE), order.getOrderId());
                        }
                        apiReportConsumePurchaseResult(purchase, false);
                    }

                    @Override
                    public void onRetryError() {
                        WBLogger.w("[consumePurchases]onRetryError:");
                        if (doPay) {
                            closeOrder(1, getReason(ERROR_CONSUME_PURCHASE), order.getOrderId());
                        }
                        apiReportConsumePurchaseResult(purchase, false);
                    }
                });
            }
        };
        // With doPay true, the consume starts on the calling thread. Otherwise it is queued on
        // TaskWorker, behind the success callback already posted.
        if (doPay) {
            runnable.run();
        } else {
            TaskWorker.getInstance().post(runnable);
        }
    }


    /**
     * 过程失败都会走这里
     * 会添加了上报失败功能.
     */
    @Override
    public void closeOrder(int errorCode, String reason, String orderId) {
        // Every pay-path failure ends here: the failure is logged, recorded on the current session
        // and raised to the user, and the server is asked to close the order.
        WBLogger.w("closeOrder:" + errorCode + "[reason]" + reason + "[orderId]" + orderId);
        paySessionBasePay.pathAppend("closeOrder()");
        // The user sees only the desc taken from the reason JSON, while the session gets the full
        // reason. Example: getReason(231) yields {"code":231,"desc":cancel text}, so the user sees
        // the cancel text.
        error(errorCode, getReasonDesc(reason), paySessionBasePay.codeMsg(errorCode, reason));
        // The server close request is sent with the stored user id and the given order id. Every
        // outcome is ignored, so a failed close is not retried here.
        HttpBaseApiServiceProvider.getApiService().closeOrder(UserInfoSPManager.getInstance().getUserId(), orderId, reason)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, JsonElement data) {

                    }
                });
    }

    /**
     * Launches the billing flow for the order and turns each outcome into either verification or
     * closeOrder. Every handler except onFail clears needRetry first.
     */
    private void doPay() {
        WBLogger.w("doPay");
        paySessionBasePay.pathAppend("doPay()");
        BillingProvider.getInstance().launchInAppBilling(paySessionBasePay, activity, order, new BillingProvider.OnPayListener() {
            @Override
            public void onRetryError() {
                needRetry.set(false);
                WBLogger.w("[launchBilling]onRetryError");
                closeOrder(ERROR_PAY_FAIL_RETRY, getReason(ERROR_PAY_FAIL_RETRY), order.getOrderId());
            }


            @Override
            public void onSuccess(@Nullable List<Purchase> purchases, PaySession paySession) {
                needRetry.set(false);
                // Billing may return several purchases. Only the one whose first SKU equals the
                // order's product id is used.
                Purchase targetPurchase = getTargetPurchase(order.getGoogleProductId(), purchases);
                if (targetPurchase == null) {
                    WBLogger.w("[launchBilling]onSuccess but purchase == null");
                    // The session from the billing callback replaces the field, so closeOrder
                    // records the failure on it.
                    paySessionBasePay = paySession;
                    closeOrder(ERROR_PAY_FAIL_SKU, getReason(ERROR_PAY_FAIL_SKU), order.getOrderId());
                } else {
                    WBLogger.d("[launchBilling]onSuccess");
                    verifyPurchaseAndConsume(paySession, order.getOrderId(), targetPurchase);
                }
            }

            @Override
            public void onUserCanceled(PaySession sessionCancel) {
                needRetry.set(false);
                WBLogger.w("[launchBilling]onUserCanceled");
                paySessionBasePay = sessionCancel;
                // The order is closed with code 3, while the reason JSON carries 231.
                closeOrder(3, getReason(ERROR_PAY_CANCEL), order.getOrderId());
            }

            @Override
            public void onFail(PaySession sessionFail) {
                WBLogger.w("[launchBilling]onFail:" + sessionFail.getCode());
                // Only code 6, and only while needRetry is set, relaunches billing. needRetry is
                // cleared before the relaunch, so a second code 6 closes the order with the
                // session's own code.
                if (sessionFail.getCode() == 6 && needRetry.get()) {
                    //重试
                    needRetry.set(false);
                    doPay();
                    return;
                }
                paySessionBasePay = sessionFail;
                closeOrder(sessionFail.getCode(), getReason(ERROR_PAY_FAIL), order.getOrderId());
            }
        });
    }

    /**
     * Returns the reason as JSON holding both the code and the text, which is the form closeOrder
     * expects.
     */
    private String getReason(int errorCode) {
        return getReason(errorCode, true);
    }

    /**
     * Pulls the user-facing text out of a reason. A JSON reason yields its desc, and a reason
     * without desc yields the whole reason. Text that is not JSON is returned unchanged.
     */
    private String getReasonDesc(String reason) {
        try {
            return new JSONObject(reason).optString("desc", reason);
        } catch (JSONException e) {
            e.printStackTrace();
            return reason;
        }
    }


    /**
     * Maps an error code to a localized string. 200, 210 and any unlisted code give the
     * network-error text. 201, 220 and 233 give the environment-error text. 230 and 232 give the
     * fail text, and 231 gives the cancel text.
     */
    private String getReason(int errorCode, boolean asJson) {
        String reason;
        switch (errorCode) {
            case ERROR_QUERY_PURCHASE:
                reason = WBContext.getAppContext().getString(R.string.gp_pay_status_net_error);
                break;
            case ERROR_CONSUME_PURCHASE:
            case ERROR_QUERY_CONNECTION:
                reason = WBContext.getAppContext().getString(R.string.gp_pay_status_env_error);
                break;
            case ERROR_PAY_FAIL:
            case ERROR_PAY_FAIL_SKU:
                reason = WBContext.getAppContext().getString(R.string.gp_pay_status_fail);
                break;
            case ERROR_PAY_CANCEL:
                reason = WBContext.getAppContext().getString(R.string.gp_pay_status_cancel);
                break;
            case ERROR_PAY_FAIL_RETRY:
                reason = WBContext.getAppContext().getString(R.string.gp_pay_status_env_error);
                break;
            case ERROR_API_PURCHASE_VERIFY:
            default:
                reason = WBContext.getAppContext().getString(R.string.gp_pay_status_net_error);
                break;
        }
        // Example: getReason(232, true) gives {"code":232,"desc":fail text}. With asJson false,
        // only the fail text is returned.
        return asJson ? getReasonAsJson(errorCode, reason) : reason;
    }


    /**
     * Builds {"code":..,"desc":..}. If put fails, the error is logged and the JSON built so far is
     * returned, possibly "{}".
     */
    private String getReasonAsJson(int errorCode, String desc) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", errorCode);
            jsonObject.put("desc", desc);
        } catch (JSONException je) {
            WBLogger.e(je);
        }
        return jsonObject.toString();
    }

    /**
     * Returns the first purchase whose first SKU equals the product id. A null list, an empty list
     * or no match gives null.
     */
    private Purchase getTargetPurchase(String googleProductId, @Nullable List<Purchase> purchases) {
        if (purchases != null && !purchases.isEmpty()) {
            for (Purchase p : purchases) {
                String sku = BillingUtils.getFirstSku(p);
                if (sku.equals(googleProductId)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * The pay-path entry point for verification: it passes doPay false and verify type 1 to
     * apiVerifyPurchase.
     */
    private void verifyPurchaseAndConsume(final PaySession paySession, String orderId, final Purchase purchase) {
        apiVerifyPurchase(paySession, orderId, purchase, false, 1);
    }

    /**
     * Verifies a purchase found before the order exists, using verify type 0 and the purchase's
     * account identifier as order id. On success it consumes the purchase. Failures go to the
     * check callback and do not close an order. The request is added to the shared
     * CompositeSubscription, so unsubscribing it cancels this call.
     */
    private void verifyPurchaseAndCheck(final PaySession paySession, final Purchase purchase, final IPay.CheckCallback checkCallback) {
        WBLogger.d("verifyPurchaseAndPay：" + purchase);
        paySession.pathAppend("verifyPurchaseAndCheck:/v3/pay/order/verify/google/play");

        String orderId = BillingUtils.getAccountIdentifier(purchase);
        List<PurchaseInfoBean> purchaseInfoBeen = new ArrayList<>(1);
        PurchaseInfoBean purchaseInfo = new PurchaseInfoBean();
        purchaseInfo.setOrderId(orderId);
        purchaseInfo.setSignature(purchase.getSignature());
        purchaseInfo.setSignedData(purchase.getOriginalJson());
        purchaseInfoBeen.add(purchaseInfo);
        String purchaseInfos = WBGson.getGson().toJson(purchaseInfoBeen);
        subscription.add(HttpBaseApiServiceProvider.getApiService().verifyGooglePlayOrder(0, purchaseInfos)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String info) {
                        paySession.pathAppend("api:onSuccess");
                        consumeAndCheck(paySession, purchase, checkCallback);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        paySession.pathAppend("api:onException=" + e);
                        onCheckCallbackFail(checkCallback, paySession.code(1).msg(getReason(ERROR_API_PURCHASE_VERIFY, false)));
                    }

                    @Override
                    protected void onFail(int error, String errorMsg, JsonElement data) {
                        String userDesc;
                        if (TextUtils.isEmpty(errorMsg)) {
                            userDesc = getReason(ERROR_API_PURCHASE_VERIFY, false);
                        } else {
                            // Example: error 101023 with message "pending" reaches the callback as
                            // code 9 with desc "pending".
                            if (error == ERROR_PAY_PENDING) {
                                //该错误码改为 9 并直接使用服务端返回的信息
                                error = 9;
                                userDesc = errorMsg;
                            } else {
                                // Other codes use the mapped text. Unlisted codes such as 500 get
                                // the network-error text, and the server's message appears only in
                                // the session path.
                                userDesc = getReason(error, false);
                            }
                        }
                        paySession.pathAppend("api:onFail " + error + ":" + errorMsg);
                        onCheckCallbackFail(checkCallback, paySession.codeMsg(error, userDesc));
                    }
                }));
    }

    /**
     * Consumes a purchase found by the pre-order check. Only a successful consume passes the
     * check. A consume failure fails the check with the environment-error text, using the
     * provider's code, or code 1 when retries ran out. The outcome is reported to the server in
     * every case.
     */
    private void consumeAndCheck(final PaySession paySession, final Purchase purchase, final IPay.CheckCallback checkCallback) {
        paySession.pathAppend("consumeAndCheck");
        BillingProvider.getInstance().consumePurchase(application, purchase, new BillingProvider.OnConsumeListener() {
            @Override
            public void onSuccess(String purchaseToken) {
                WBLogger.d("[consumePurchases]onSuccess:" + purchaseToken);
                paySession.pathAppend("OnConsumeListener:onSuccess=" + purchaseToken);
                apiReportConsumePurchaseResult(purchase, true);
                checkCallback.onPass(paySession);
            }

            @Override
            public void onFail(int errorCode) {
                WBLogger.w("[consumePurchases]onFail:" + errorCode);
                paySession.pathAppend("OnConsumeListener:onFail=" + errorCode);
                onCheckCallbackFail(checkCallback, paySession.codeMsg(errorCode, getReason(ERROR_CONSUME_PURCHASE, false)));
                apiReportConsumePurchaseResult(purchase, false);
            }

            @Override
            public void onRetryError() {
                WBLogger.w("[consumePurchases]onRetryError:");
                paySession.pathAppend("OnConsumeListener:onRetryError");
                onCheckCallbackFail(checkCallback, paySession.codeMsg(1, getReason(ERROR_CONSUME_PURCHASE, false)));
                apiReportConsumePurchaseResult(purchase, false);
            }
        });
    }


    /**
     * Before an order is created, makes sure no owned purchase of the same product is left. The
     * check passes at once if none is found. Otherwise it passes only after the old purchase is
     * verified and consumed.
     */
    @Override
    public void checkBeforeCreateOrder(final IPay.CheckCallback checkCallback) {
        if (!BillingProvider.getInstance().isReady()) {
            BillingProvider.getInstance().connect3(application);
        }
        paySessionBasePay.pathAppend("GooglePay.checkBeforeCreateOrder()");
        // isReady is read again right after connect3. If it is still false, the check fails with
        // code 201 and the environment-error text, without waiting.
        if (!BillingProvider.getInstance().isReady()) {
            paySessionBasePay.pathAppend("connection error");
            onCheckCallbackFail(checkCallback, paySessionBasePay.code(ERROR_QUERY_CONNECTION).msg(getReason(ERROR_QUERY_CONNECTION, false)));
            return;
        }

        BillingProvider.getInstance().queryInAppPurchases(paySessionBasePay, new BillingProvider.OnQueryPurchasesListener() {
            @Override
            public void onQueryPurchases(PaySession pSession, List<Purchase> purchases) {
                Purchase targetPurchase = getTargetPurchase(order.getGoogleProductId(), purchases);
                if (WBBuildConfig.isDebugBuild()) {
                    WBLogger.w("getTargetPurchase:" + targetPurchase);
                }
                // No owned purchase matches the product, so nothing blocks a new order and the
                // check passes with the query's session.
                if (targetPurchase == null) {
                    pSession.pathAppend("onQueryPurchases()getTargetPurchase=null");
                    WBLogger.w("doPay");
                    checkCallback.onPass(pSession);
                } else {
                    WBLogger.w("verifyPurchaseAndPay");
                    pSession.pathAppend("onQueryPurchases()getTargetPurchase=" + targetPurchase.getOriginalJson());
                    verifyPurchaseAndCheck(pSession, targetPurchase, checkCallback);
                }
            }

            @Override
            public void onUserCanceled(PaySession pSession) {
                WBLogger.w("onUserCanceled");
                // A cancel here reports code 3 with the network-error text.
                onCheckCallbackFail(checkCallback, pSession.pathAppend("onUserCanceled()").code(3).msg(getReason(ERROR_QUERY_PURCHASE, false)));
            }

            @Override
            public void onRetryError() {
                WBLogger.w("[queryPurchases]onRetryError");
                paySessionBasePay.pathAppend("onRetryError");
                // A retry failure is handled as a connect error, on the stored session rather than
                // one from the provider.
                connectError(paySessionBasePay);
            }

            @Override
            public void connectError(PaySession pSession) {
                WBLogger.w("[queryPurchases]connectError");
                onCheckCallbackFail(checkCallback, pSession.codeMsg(1, getReason(ERROR_QUERY_PURCHASE, false)));
            }

            @Override
            public void queryError(PaySession pSession) {
                WBLogger.w("[queryPurchases]queryError:" + pSession.getCode());
                // A query error keeps the session's existing code and only sets the message.
                onCheckCallbackFail(checkCallback, pSession.msg(getReason(ERROR_QUERY_PURCHASE, false)));
            }
        });
    }


    /**
     * Starts payment. The connection is requested when not ready, but billing is launched right
     * away without waiting for it. needRetry is set so one code 6 failure can be retried.
     */
    @Override
    public void onPay() {
        paySessionBasePay.pathAppend("onPay()");
        if (!BillingProvider.getInstance().isReady()) {
            BillingProvider.getInstance().connect3(application);
        }
        needRetry.set(true);
        doPay();
    }
}
