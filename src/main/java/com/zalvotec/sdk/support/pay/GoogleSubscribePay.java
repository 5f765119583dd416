/*
 * Runs a Google Play subscription purchase for one order and reports the outcome through
 * IPay.PayCallback. onPay makes sure the billing client is connected, then either launches the
 * subscription flow directly or, when the order names an old SKU, first finds the current purchase
 * of that SKU and stores its token on the order. Launch callbacks, except onRetryError, hand back
 * a PaySession that replaces paySessionBasePay, so later logging continues on it. Most launch
 * failures go through closeOrder with a local status and a JSON reason from getReason. Failures
 * before launch go through onPayCallbackFail followed by clear.
 */
package com.zalvotec.sdk.support.pay;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ahafriends.toki.R;
import com.android.billingclient.api.Purchase;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PaySession;
import com.zalvotec.toki.billing.BillingProvider;
import com.zalvotec.toki.billing.BillingUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

@Keep
public class GoogleSubscribePay extends BasePay {

    /**
     * PayStatus代码 查询购买失败
     */
    private static final int ERROR_QUERY_PURCHASE = 200;
    /**
     * PayStatus代码 查询购买失败:连接错误
     */
    private static final int ERROR_QUERY_CONNECTION = 201;
    /**
     * PayStatus代码 向后台校验购买失败
     */
    private static final int ERROR_API_PURCHASE_VERIFY = 210;
    /**
     * PayStatus代码 消费购买失败
     */
    private static final int ERROR_CONSUME_PURCHASE = 220;
    /**
     * PayStatus代码 支付失败
     */
    private static final int ERROR_PAY_FAIL = 230;
    /**
     * PayStatus代码 UI回调:支付失败
     */
    public static final int ERROR_PAY_FAIL_SKU = 232;
    /**
     * PayStatus代码 UI回调:支付失败:重试失败
     */
    public static final int ERROR_PAY_FAIL_RETRY = 233;
    /**
     * PayStatus代码 支付取消
     */
    private static final int ERROR_PAY_CANCEL = 231;
    /**
     *  PayStatus代码 支付落单
     */
    private static final int ERROR_PAY_PENDING = 101023;


    /**
     * Used instead of the Activity for string resources, for connecting the billing client and for
     * acknowledging purchases; set once from activity.getApplication() in the constructor.
     */
    private final Application application;

    //获取GooglePlay支付消息

    /**
     * 获取具体GP失败原因
     *
     * @param payStatus PayStatus代码
     * @param isAddJsonDecorator 是否包装成json
     * @return 失败原因
     */
    private String getReason(int payStatus, boolean isAddJsonDecorator) {
        // Several statuses share text: 200, 210 and any unlisted code, such as ERROR_PAY_PENDING,
        // get the network-error string, while 201, 220 and 233 get the environment-error string.
        // With isAddJsonDecorator the message is wrapped, so getReason(231, true) gives
        // {"code":231,"desc":<cancel text>}.
        String message = null;
        switch (payStatus) {
            case ERROR_QUERY_PURCHASE:
                message = application.getString(R.string.gp_pay_status_net_error);
                break;
            case ERROR_QUERY_CONNECTION:
            case ERROR_CONSUME_PURCHASE:
                message = application.getString(R.string.gp_pay_status_env_error);
                break;
            case ERROR_API_PURCHASE_VERIFY:
                message = application.getString(R.string.gp_pay_status_net_error);
                break;
            case ERROR_PAY_CANCEL:
                message = application.getString(R.string.gp_pay_status_cancel);
                break;
            case ERROR_PAY_FAIL:
            case ERROR_PAY_FAIL_SKU:
                message = application.getString(R.string.gp_pay_status_fail);
                break;
            case ERROR_PAY_FAIL_RETRY:
                message = application.getString(R.string.gp_pay_status_env_error);
                break;
            default:
                message = application.getString(R.string.gp_pay_status_net_error);
                break;
        }
        if (isAddJsonDecorator) {
            return getReasonAsJson(payStatus, message);
        }
        return message;
    }

    /**
     * If put throws, the error is logged and the object is still returned with whatever keys were
     * already set, so the result is always a JSON object string.
     */
    private String getReasonAsJson(int code, String desc) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("desc", desc);
        } catch (JSONException e) {
            WBLogger.e(e);
        }
        return jsonObject.toString();
    }

    /**
     * The one-argument form defaults to the JSON-wrapped reason. closeOrder receives this form,
     * while onPayCallbackFail receives plain text through getReason(code, false).
     */
    private String getReason(int payStatus) {
        return getReason(payStatus, true);
    }

    /**
     * Reverses getReasonAsJson by returning the desc field. The input itself is returned when desc
     * is absent or the text is not a JSON object, so getReasonDesc("oops") returns "oops".
     */
    private String getReasonDesc(String json) {
        try {
            return new JSONObject(json).optString("desc", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    public GoogleSubscribePay(Activity activity,
                                    @NonNull CompositeSubscription subscription,
                                    Order order, PaySession paySession, IPay.PayCallback callback) {
        super(activity, subscription, order, paySession, callback);
        this.application = activity.getApplication();
    }

    /**
     * Connects only if the client is not ready, then checks again. If it is still not ready, the
     * payment fails with 201 and the plain environment-error text, and clear() runs.
     */
    @Override
    public void onPay() {
        paySessionBasePay.pathAppend("onPay()");
        if (!BillingProvider.getInstance().isReady()) {
            BillingProvider.getInstance().connect3(application);
        }
        paySessionBasePay.pathAppend("GooglePay.checkBeforeCreateOrder()");
        if (!BillingProvider.getInstance().isReady()) {
            paySessionBasePay.pathAppend("connection error");
            onPayCallbackFail(callback, paySessionBasePay.code(ERROR_QUERY_CONNECTION).msg(getReason(ERROR_QUERY_CONNECTION, false)));
            clear();
        } else {
            // TextUtils.isEmpty covers both null and empty, so an order without an old SKU goes
            // straight to launch; otherwise the old purchase must be found first.
            if (TextUtils.isEmpty(order.getOldSku())) {
                launchBillingSub();
            } else {
                queryOldSku();
            }
        }
    }

    private void launchBillingSub() {
        paySessionBasePay.pathAppend("launchBillingSub()");
        BillingProvider.getInstance().launchSubscriptionBilling(paySessionBasePay, activity, order, new BillingProvider.OnPayListener() {
            @Override
            public void onSuccess(@Nullable List<Purchase> purchases,PaySession session) {
                // The purchase is matched on the order's Google product id, and the returned
                // session replaces paySessionBasePay before any branch, so closeOrder and the
                // final log use it.
                Purchase purchase = getTargetPurchase(order.getGoogleProductId(), purchases);
                paySessionBasePay = session;
                if (purchase == null) {
                    //在log中体现
                    WBLogger.w("[launchBillingSub]onSuccess but purchase == null");
                    //单次商品也没订单了
                    closeOrder(ERROR_PAY_FAIL_SKU, getReason(ERROR_PAY_FAIL_SKU), order.getOrderId());
                } else {
                    WBLogger.d("[launchBillingSub]onSuccess and acknowledgePurchases");
                    if (WBBuildConfig.isDebugBuild()) {
                        WBLogger.d(purchase);
                    }
                    //提交了订单,不能说明购买成功,需要在回调判断订单的最终状态
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        //已经支付，回调UI
                        callback.onPaySuccess(null);
                        // The session log is dumped with code 200 and the text orderId:productId,
                        // for example 42:sub_monthly, and clear() runs before the acknowledgement
                        // is requested.
                        paySessionBasePay.code(200).msg(order.getOrderId()+":"+order.getGoogleProductId()).dumpAndReportLog();
                        clear();
                        //支付完再做acknowledgePurchases,防止丢单,不传输错误码和错误信息
                        BillingProvider.getInstance().acknowledgeIfNeeded(application, purchase);
                    } else {
                        // Any state other than PURCHASED is reported as CODE_ERROR_PAY_PENDING (9)
                        // through onPayCallbackFail; in this branch neither closeOrder nor clear()
                        // is called.
                        paySessionBasePay.pathAppend("not purchased");
                        paySessionBasePay.code(IPay.PayCallback.CODE_ERROR_PAY_PENDING);
                        onPayCallbackFail(callback,paySessionBasePay);
                    }
                }
            }

            @Override
            public void onFail(PaySession session) {
                // The billing failure code from the session becomes the close status, while the
                // reason text is always the generic pay-fail message.
                WBLogger.w("[launchBillingSub]onFail:"+session.getCode());
                paySessionBasePay = session;
                //一旦失败,清理订单
                closeOrder(session.getCode(), getReason(ERROR_PAY_FAIL), order.getOrderId());
            }

            @Override
            public void onUserCanceled(PaySession session) {
                WBLogger.w("[launchBilling]onUserCanceled" );
                paySessionBasePay = session;
                //关闭订单
                closeOrder(IPay.PayCallback.CODE_CANCEL, getReason(ERROR_PAY_CANCEL), order.getOrderId());
            }

            @Override
            public void onRetryError() {
                WBLogger.w("[launchBilling]onRetryError");
                // No session is supplied here, so the current paySessionBasePay is kept and the
                // order is closed with 233 and the environment-error text.
                closeOrder(ERROR_PAY_FAIL_RETRY, getReason(ERROR_PAY_FAIL_RETRY), order.getOrderId());
            }
        });
    }

    private void queryOldSku() {
        paySessionBasePay.pathAppend("queryPurchases()");
        // Looks up subscriptions to find the old SKU; every failure branch reports through
        // onPayCallbackFail and then clear(), and no order is closed.
        BillingProvider.getInstance().querySubscriptions(paySessionBasePay,new BillingProvider.OnQueryPurchasesListener() {
            @Override
            public void connectError(PaySession sessionConnect) {
                WBLogger.w("[queryPurchases]connectError");
                onPayCallbackFail(callback, sessionConnect.codeMsg(IPay.PayCallback.CODE_ERROR,getReason(ERROR_QUERY_PURCHASE,false)));
                clear();
            }

            @Override
            public void queryError(PaySession sessionQueryError) {
                WBLogger.w("[queryPurchases]queryError:"+sessionQueryError.getCode());
                // The query error keeps the code already on the session and only replaces the
                // message.
                onPayCallbackFail(callback, sessionQueryError.msg(getReason(ERROR_QUERY_PURCHASE,false)));
                clear();
            }

            @Override
            public void onUserCanceled(PaySession sessionUserCanceled) {
                WBLogger.w("onUserCanceled");
                onPayCallbackFail(callback, sessionUserCanceled.pathAppend("onUserCanceled()").code(IPay.PayCallback.CODE_CANCEL).msg(getReason(ERROR_QUERY_PURCHASE,false)));
                clear();
            }

            @Override
            public void onRetryError() {
                WBLogger.w("[queryPurchases]onRetryError");
                paySessionBasePay.pathAppend("onRetryError");
                // Exhausted retries are handled as a connection error, using the base session with
                // the onRetryError step appended.
                connectError(paySessionBasePay);
            }

            @Override
            public void onQueryPurchases(PaySession sessionQueryPurchases,List<Purchase> purchases) {
                Purchase purchase = getTargetPurchase(order.getOldSku(), purchases);
                if (WBBuildConfig.isDebugBuild()) {
                    WBLogger.w("getTargetPurchase:"+purchase);
                }
                // When no purchase matches the old SKU, launch is skipped and the payment fails
                // with CODE_ALREADY_SUBSCRIBED (8) and the network-error text.
                if (purchase == null) {
                    sessionQueryPurchases.pathAppend("onQueryPurchases()getTargetPurchase="+purchase);
                    onPayCallbackFail(callback,sessionQueryPurchases.code(IPay.PayCallback.CODE_ALREADY_SUBSCRIBED).msg(getReason(ERROR_QUERY_PURCHASE,false)));
                    clear();
                } else {
                    WBLogger.w("launchBillingSub");
                    sessionQueryPurchases.pathAppend("onQueryPurchases()getTargetPurchase="+purchase.getOriginalJson());
                    // The token is stored on the same order object that launchBillingSub passes to
                    // launchSubscriptionBilling.
                    order.setOldPurchaseToken(purchase.getPurchaseToken());
                    //有单品订单的时候,才能进行购买下一步操作
                    launchBillingSub();
                }
            }
        });
    }

    /**
     * Returns the first purchase whose first SKU equals productSku, or null for a null or empty
     * list or when nothing matches; each candidate is logged as it is examined.
     */
    private Purchase getTargetPurchase(String productSku,@Nullable List<Purchase> purchases) {
        if(purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase:purchases) {
                WBLogger.w("[getTargetPurchase]"+purchase);
                String sku = BillingUtils.getFirstSku(purchase);
                if (sku.equals(productSku)){
                    return purchase;
                }
            }
        }
        return null;
    }

}
