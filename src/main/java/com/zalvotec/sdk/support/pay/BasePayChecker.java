/*
 * Base for checkers that look for store purchases. check stores the callback and runs the
 * subclass's doCheck. The subclass reports through returnCallBack, which delivers at most once.
 * singleCheck records whether a specific order with an id was given.
 */
package com.zalvotec.sdk.support.pay;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PaySession;

@Keep
public abstract class BasePayChecker {
    Context applicationContext;
    StoresCheckCallBack checkCallBack;

    Order order;
    boolean singleCheck;

    protected PaySession sessionBasePayChecker;

    /**
     * Only the application context is kept, so the checker holds no reference to an activity. An
     * order without an id is stored as null, and singleCheck is false.
     */
    public BasePayChecker(Context context, Order order, PaySession paySession) {
        this.applicationContext = context.getApplicationContext();
        if (order != null && !TextUtils.isEmpty(order.getOrderId())) {
            this.order = order;
            singleCheck = true;
        } else {
            this.order = null;
            singleCheck = false;
        }
        sessionBasePayChecker = paySession;
    }

    public void check(StoresCheckCallBack checkCallBack) {
        this.checkCallBack = checkCallBack;
        doCheck();
    }

    /**
     * After one delivery the callback is cleared. A second report, or a report with no callback,
     * only dumps the session log.
     */
    protected void returnCallBack(PaySession paySession) {
        if (checkCallBack != null) {
            checkCallBack.done(paySession);
            checkCallBack = null;
        } else {
            paySession.dumpAndReportLogError();
        }
    }

    abstract void doCheck();

    /**
     * Each CODE_ constant pairs with the MSG_ constant of the same suffix. Values of 0 and above
     * mean the lookup finished, negative values mean errors.
     */
    public interface StoresCheckCallBack {
        int CODE_NO_PURCHASE = 0;
        int CODE_FIND_PURCHASE = 1;
        int CODE_NO_TARGET_PURCHASE = 2;
        int CODE_ERROR_CONNECTION = -1;
        int CODE_ERROR_QUERY = -2;
        int CODE_ERROR_QUERY_CANCEL = -3;
        int CODE_ERROR_RETRY = -5;
        int CODE_ERROR_INIT = -4;

        String MSG_NO_PURCHASE = "no purchase,return";
        String MSG_FIND_PURCHASE = "find purchase,return and add background task to verifyPurchaseAndCheck";
        String MSG_NO_TARGET_PURCHASE = "no target purchase,return";
        String MSG_ERROR_CONNECTION = "connection error";
        String MSG_ERROR_QUERY = "query error";
        String MSG_ERROR_QUERY_CANCEL = "query error:cancel";
        String MSG_ERROR_INIT = "Reflect BasePayChecker error";
        String MSG_ERROR_RETRY = "onRetryError";

        void done(@NonNull PaySession checkResult);
    }

}
