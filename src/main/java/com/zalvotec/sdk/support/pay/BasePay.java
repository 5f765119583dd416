/*
 * Base for payment channels. It holds the activity, order, callback, Rx subscription and a
 * PaySession for logging. A subclass calls verifyPay after the client payment succeeds, or
 * closeOrder on failure. verifyPay asks the server to confirm the order and repeats the request
 * while the server answers 20902. Each outcome reaches the callback on the UI thread and is
 * followed by clear(), which drops the callback. That way only the first outcome is delivered. The
 * static helpers report failures for code that has only a callback and a session.
 */
package com.zalvotec.sdk.support.pay;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PaySession;
import com.zalvotec.util.WBLogConstantUtils;

import rx.subscriptions.CompositeSubscription;

@Keep
public abstract class BasePay implements IPay {

    /**
     * These fields are package-visible so channel subclasses such as AliPay can read the activity
     * and order directly.
     */
    Activity activity;
    Order order;
    PayCallback callback;
    CompositeSubscription subscription;
    protected PaySession paySessionBasePay;

    /**
     * This budget for verify retries is shared by every verifyPay call on this instance and is
     * never reset. If the server answers 20902 each time, there are 1 + 10 = 11 requests, followed
     * by the retry-pay error.
     */
    private int pollingCount = 10;

    /**
     * Starts a new session tagged "pay" with a freshly generated id. The other constructor reuses
     * a session supplied by the caller.
     */
    public BasePay(Activity activity, @NonNull CompositeSubscription subscription, Order order, PayCallback callback) {
        this.activity = activity;
        this.order = order;
        this.callback = callback;
        this.subscription = subscription;
        paySessionBasePay = new PaySession("pay", PaySession.genSessionID());
    }

    public BasePay(Activity activity, @NonNull CompositeSubscription subscription, Order order, PaySession paySession, PayCallback callback) {
        this.activity = activity;
        this.order = order;
        this.callback = callback;
        this.subscription = subscription;
        paySessionBasePay = paySession;
    }

    /**
     * The default check passes at once with this object's session. A subclass can override it to
     * run a real check before the order is created.
     */
    @Override
    public void checkBeforeCreateOrder(CheckCallback checkCallback) {
        if (checkCallback != null) {
            checkCallback.onPass(paySessionBasePay);
        }
    }

    /**
     * The checker is told the session's code and message, if a checker exists. The session log is
     * dumped and reported in either case.
     */
    public static void onCheckCallbackFail(CheckCallback checkCallback, PaySession paySession) {
        if (checkCallback != null) {
            checkCallback.onFail(paySession.getCode(), paySession.getMsg());
        }
        paySession.dumpAndReportLogError();
    }

    public static void onPayCallbackFail(PayCallback payCallback, PaySession paySession) {
        if (payCallback != null) {
            payCallback.onPayFail(paySession.getCode(), paySession.getMsg());
        }
        paySession.dumpAndReportLogError();
    }

    /**
     * Nulling both fields makes later error or onSuccess calls skip the callback, so the caller
     * sees at most one result.
     */
    public void clear() {
        activity = null;
        callback = null;
    }

    /**
     * The caller is notified through error() first. The server close request then runs with its
     * results ignored.
     */
    @Override
    public void closeOrder(int channel, final String errorMsg, String orderId) {
        error(channel, errorMsg);
        HttpBaseApiServiceProvider.getApiService().closeOrder(UserInfoSPManager.getInstance().getUserId(), orderId, errorMsg)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement data) {
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                    }
                });
    }

    protected void error(int channel, String errorMsg) {
        error(channel, errorMsg, null);
    }

    /**
     * With no session, only the channel code is logged as JSON. With a session, the session's own
     * log is dumped instead.
     */
    protected void error(final int channel, final String errorMsg, PaySession paySession) {
        if (callback != null) {
            // Checking callback here means activity is non-null, because clear() nulls both fields
            // together.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This is checked again inside the runnable because an earlier queued runnable
                    // may already have called clear().
                    if (callback == null) {
                        return;
                    }
                    callback.onPayFail(channel, errorMsg);
                    clear();
                }
            });
        }
        if (paySession == null) {
            WBLogger.logError("pay", WBLogConstantUtils.codeToJson(channel));
        } else {
            paySession.dumpAndReportLogError();
        }
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public void verifyPay(final String orderId) {
        subscription.add(HttpBaseApiServiceProvider.getApiService().verifyAndroidOrder(orderId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        error(1, WBContext.getAppContext().getString(R.string.biz_common_on_error_retry_pay));
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement data) {
                        // 20901, 20903 and 20904 fail with the server's message. 20902 re-requests
                        // at once, with no delay, while the budget lasts. Any other code fails
                        // with a generic message followed by the code.
                        switch (i) {
                            case 20901:
                            case 20903:
                            case 20904:
                                error(1, s);
                                break;
                            case 20902:
                                if (pollingCount > 0) {
                                    // The new request is issued before the counter drops, and the
                                    // counter reaches 0 after ten retries.
                                    verifyPay(orderId);
                                    --pollingCount;
                                } else {
                                    error(1, WBContext.getAppContext().getString(R.string.biz_common_on_retry_pay));
                                }
                                break;
                            default:
                                error(1, WBContext.getAppContext().getString(R.string.biz_common_on_error_retry_pay) + "\n" + i);
                        }
                    }

                    @Override
                    protected void onSuccess(final JsonElement data, String s) {
                        // Success is delivered only if no outcome has cleared the callback yet.
                        if (callback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPaySuccess(data);
                                    clear();
                                }
                            });
                        }
                    }
                }));

    }
}
