/*
 * Process-wide entry point to billing that creates and holds one BillingManager and forwards pay,
 * query, consume and acknowledge requests to it. connect3 records the first context, builds the
 * manager on first use and starts a connection when the client is not ready. Pay, consume and
 * acknowledge calls connect on their own if needed, while purchase queries and the history query
 * require connect3 to have run first and otherwise report connectError. The nested listener
 * interfaces share onRetryError, which the manager calls when a connection it started for a
 * request fails.
 */
package com.zalvotec.toki.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PaySession;

import java.util.List;

public class BillingProvider {

    private Context appContext;
    /**
     * The field is volatile so that the double-checked creation in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile BillingProvider instance;

    private BillingProvider() {

    }

    /**
     * The lock is taken only while the instance is still null; after that, reads skip
     * synchronization.
     */
    public static BillingProvider getInstance() {
        if(null == instance) {
            synchronized (BillingProvider.class) {
                if(null == instance) {
                    instance = new BillingProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the first connect3 call, and never replaced afterwards.
     */
    private BillingManager billingManager;

    private void launchBilling2(PaySession paySession, Activity activity, Order order, String skuType, OnPayListener listener) {
        if(null == appContext
                || null == billingManager) {
            // The application context is used rather than the activity itself, so the manager does
            // not hold the activity.
            connect3(activity.getApplicationContext());
        }
        paySession.pathAppend("launchBilling()");
        //first query skuDetails ，if query success , launchBillingFlow
        billingManager.querySkuDetailsAndLaunchBilling2(paySession, activity, order, skuType, listener);
    }

    public void launchInAppBilling(PaySession paySession, Activity activity, Order order, OnPayListener listener) {
        launchBilling2(paySession, activity, order, BillingClient.SkuType.INAPP, listener);
    }

    public void launchSubscriptionBilling(PaySession paySession, Activity activity, Order order, OnPayListener listener) {
        launchBilling2(paySession, activity, order, BillingClient.SkuType.SUBS, listener);
    }

    private void queryPurchases2(PaySession paySession, String skuType, OnQueryPurchasesListener listener) {
        paySession.pathAppend("queryPurchases()");
        // Unlike the pay path, a query does not connect by itself when no context was ever
        // recorded. It fails with connectError and sends no request.
        if(null == appContext) {
            WBLogger.e("must use connect first");
            listener.connectError(paySession);
            return;
        }
        // create the manager lazily if it does not exist yet
        if(null == billingManager) {
            connect3(appContext);
        }
        billingManager.queryPurchases(paySession, skuType, listener);
    }

    public void queryInAppPurchases(PaySession paySession, OnQueryPurchasesListener listener) {
        queryPurchases2(paySession, BillingClient.SkuType.INAPP, listener);
    }

    public void querySubscriptions(PaySession paySession, OnQueryPurchasesListener listener) {
        queryPurchases2(paySession, BillingClient.SkuType.SUBS, listener);
    }

    /**
     * Queries the purchase history first when requested, otherwise only the in-app purchases.
     */
    public void queryPurchaseHistory2(boolean withQueryHistory,PaySession paySession, OnQueryPurchasesListener listener) {
        paySession.pathAppend("queryPurchaseHistory():needQueryHistory=" + withQueryHistory);
        // With history requested, the query goes through the history path, which still ends in an
        // INAPP purchase query. Without it, only the INAPP query runs.
        if(withQueryHistory) {
            if(null == appContext) {
                WBLogger.e("must call connect() first");
                listener.connectError(paySession);
                return;
            }
            if(null == billingManager) {
                connect3(appContext);
            }
            billingManager.queryPurchaseHistory(paySession, listener);
        } else {
            this.queryInAppPurchases(paySession, listener);
        }
    }

    public void consumePurchase(Context context, Purchase purchase, OnConsumeListener listener) {
        if(null == appContext
                || null == billingManager) {
            connect3(context);
        }
        // The purchase is logged to Facebook before consumption and whatever the consume outcome;
        // nothing is logged unless its SkuDetails were cached earlier.
        BillingUtils.logPurchaseToFacebook(context,purchase);
        billingManager.consumePurchase(purchase.getPurchaseToken(), listener);
    }

    public void acknowledgeIfNeeded(Context context,Purchase purchase) {
        if(null == appContext
                || null == billingManager) {
            connect3(context);
        }
        // Only purchases that are PURCHASED and not yet acknowledged are sent, so pending or
        // already-acknowledged purchases are skipped.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !purchase.isAcknowledged()) {
            billingManager.acknowledgePurchase(purchase.getPurchaseToken());
        }
    }

    public boolean isReady() {
        // Reports false until a manager exists, without creating one.
        if(null != billingManager) {
            return billingManager.isReady();
        }
        return false;
    }
    /**
     * onRetryError is called when a connection started for a request fails setup, in place of
     * running that request.
     */
    public interface OnCommonListener{
        void onRetryError();
    }

    public interface OnConsumeListener extends OnCommonListener{
        void onSuccess(String purchaseToken);

        void onFail(int errorCode);
    }

    public interface OnQueryPurchasesListener  extends OnCommonListener{
        void onUserCanceled(PaySession paySession);

        void onQueryPurchases(PaySession paySession,List<Purchase> list);

        void connectError(PaySession paySession);

        void queryError(PaySession paySession);
    }

    public interface OnPayListener extends OnCommonListener {
        void onUserCanceled(PaySession paySession);

        void onSuccess(@Nullable List<Purchase> list, PaySession paySession);

        void onFail(PaySession paySession);
    }


    /**
     * 如果没有connect ， launchBilling中会被自动调用connect方法
     */
    public void connect3(Context context) {
        // Only the first context is recorded; later calls keep it even if given a different
        // context.
        if(null == appContext) {
            appContext = context;
        }
        if(null == billingManager) {
            billingManager = new BillingManager(context);
        }
        // This call clears any task still waiting in the manager's state listener, because
        // connect(null, null) overwrites both slots.
        if(!billingManager.isReady()) {
            billingManager.connect(null,null);
        }
    }

}
