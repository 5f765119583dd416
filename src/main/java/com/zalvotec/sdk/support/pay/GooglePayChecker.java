/*
 * Recovers Google Play purchases that were paid but not yet settled. It queries the billing
 * client's purchases and returns a result to the caller at once. It then verifies each chosen
 * purchase with the backend on a background task, and consumes it and reports the consumption only
 * after the server accepts it. doCheck makes sure there is a connection, and queryPurchases picks
 * the purchases: only the one matching the order's product when singleCheck is set, otherwise all
 * of them. verifyPurchaseAndCheck calls the verify API, and consume plus
 * apiReportConsumePurchaseResult finish the chain, while each step is appended to the PaySession
 * path from the base checker.
 */
package com.zalvotec.sdk.support.pay;

import android.content.Context;

import androidx.annotation.Keep;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.bean.PurchaseInfoBean;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.TaskWorker;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PayCheckUpdateEvent;
import com.zalvotec.sdk.support.pay.module.PaySession;
import com.zalvotec.toki.billing.BillingProvider;
import com.zalvotec.toki.billing.BillingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * GooglePay 补单检查:查询已有的购买,向后台校验后消费掉凭证
 */
@Keep
public class GooglePayChecker extends BasePayChecker {


    /**
     * All state lives in the base checker; this class reads its order, applicationContext,
     * singleCheck and sessionBasePayChecker fields.
     */
    public GooglePayChecker(Context context, Order order, PaySession session) {
        super(context,order,session);
    }

    @Override
    void doCheck() {
        // A connection is attempted only when the shared billing client is not ready. Readiness is
        // checked again right after, and if it is still false the check ends with code -1 and no
        // query is made.
        if (!BillingProvider.getInstance().isReady()){
            BillingProvider.getInstance().connect3(applicationContext);
        }
        sessionBasePayChecker.pathAppend("GooglePayChecker.doCheck()");
        if (!BillingProvider.getInstance().isReady()){
            returnCallBack(sessionBasePayChecker.codeMsg(-1,"connection error"));
            return;
        }
        queryPurchases();
    }

    private void queryPurchases() {
        sessionBasePayChecker.pathAppend("queryPurchases()");
        // Each listener branch ends the check with one returnCallBack: -1 connection error, -2
        // query error, -3 cancel, -5 retries exhausted, 0 no purchases, 2 target missing, 1
        // purchases found.
        BillingProvider.getInstance().queryPurchaseHistory2(!singleCheck, sessionBasePayChecker,new BillingProvider.OnQueryPurchasesListener() {
            @Override
            public void connectError(PaySession sessionConnect) {
                WBLogger.w("[queryPurchases]connectError");
                returnCallBack(sessionConnect.pathAppend("connectError()").code(-1).msg("connection error"));
            }

            @Override
            public void queryError(PaySession sessionQueryError) {
                WBLogger.w("[queryPurchases]queryError:"+sessionQueryError.getCode());
                returnCallBack(sessionQueryError.pathAppend("queryError()").code(-2).msg("query error"));
            }

            @Override
            public void onUserCanceled(PaySession sessionUserCanceled) {
                WBLogger.w("onUserCanceled");
                returnCallBack(sessionUserCanceled.pathAppend("onUserCanceled()").code(-3).msg("query error:cancel"));
            }

            @Override
            public void onRetryError() {
                WBLogger.w("[queryPurchases]onRetryError");
                sessionBasePayChecker.pathAppend("onRetryError()");
                returnCallBack(sessionBasePayChecker.pathAppend("onRetryError()").code(-5).msg("onRetryError"));
            }

            @Override
            public void onQueryPurchases(PaySession sessionQueryPurchases, List<Purchase> purchases) {
                WBLogger.w("onQueryPurchases:"+purchases);
                sessionQueryPurchases.pathAppend("onQueryPurchases()singleCheck="+singleCheck);
                // Null and empty lists are treated alike and end the check with code 0 without
                // contacting the backend.
                if (purchases == null || purchases.isEmpty()) {
                    returnCallBack(sessionQueryPurchases.code(0).msg("no purchase,return"));
                }else {
                    if (singleCheck) {
                        // Only a purchase whose first SKU equals the order's Google product id is
                        // taken in single mode.
                        Purchase purchase = getTargetPurchase(order.getGoogleProductId(), purchases);
                        WBLogger.w("getTargetPurchase:"+purchase);
                        if (purchase == null) {
                            WBLogger.w("no target purchase,return");
                            returnCallBack(sessionQueryPurchases.code(2).msg("no target purchase,return"));
                        }else {
                            WBLogger.w("find purchase,return and add background task to verifyPurchaseAndCheck");
                            // The caller gets code 1 before verification starts, so this result
                            // means a purchase was found and queued, not that it was verified or
                            // consumed.
                            returnCallBack(sessionQueryPurchases.code(1).msg("find purchase,return and add background task to verifyPurchaseAndCheck"));
                            // Verification is given the session from copyOne rather than the
                            // session just passed to returnCallBack.
                            verifyPurchaseAndCheck(purchase,sessionQueryPurchases.copyOne());
                        }
                    }else {
                        // Without singleCheck the result is reported once for the whole list, and
                        // then every purchase, whatever its product, is sent to verification
                        // separately, each with its own copyOne session.
                        returnCallBack(sessionQueryPurchases.codeMsg(1,"find purchase,return and add background task to verifyPurchaseAndCheck"));
                        for (Purchase purchase:purchases) {
                            verifyPurchaseAndCheck(purchase,sessionQueryPurchases.copyOne());
                        }
                    }
                }
            }
        });
    }

    /**
     * Tells the server whether consume succeeded. The account identifier is sent as the order id
     * together with the signature and original JSON, and consumptionState is 1 after a successful
     * consume and 0 after a failure or exhausted retries. The request is posted to TaskWorker, and
     * its three result callbacks take no action, so this class never sees how the report went.
     */
    private void apiReportConsumePurchaseResult(Purchase purchase,boolean isOk){
        String orderId = BillingUtils.getAccountIdentifier(purchase);
        final String signature = purchase.getSignature();
        final String signedData = purchase.getOriginalJson();
        final PurchaseInfoBean purchaseInfo = new PurchaseInfoBean();
        purchaseInfo.setOrderId(orderId);
        purchaseInfo.setSignature(signature);
        purchaseInfo.setSignedData(signedData);
        purchaseInfo.setConsumptionState(isOk ? 1 : 0);
        TaskWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HttpBaseApiServiceProvider.getApiService().consumeGooglePlayOrder(purchaseInfo.getOrderId(),purchaseInfo.getSignature()
                                ,purchaseInfo.getSignedData(),purchaseInfo.getConsumptionState())
                        .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {

                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onException(Throwable error) {

                    }
                });
            }
        });
    }

    /**
     * Consumes the purchase through the billing client; all three outcomes end in a report to the
     * server, so a failed consume is sent as state 0 rather than dropped.
     */
    private void consume(final Purchase purchase){
        WBLogger.d(purchase);
        BillingProvider.getInstance().consumePurchase(applicationContext, purchase, new BillingProvider.OnConsumeListener() {
            @Override
            public void onSuccess(String purchaseToken) {
                WBLogger.d("[consumePurchases]onSuccess:"+purchaseToken);
                apiReportConsumePurchaseResult(purchase,true);
            }

            @Override
            public void onFail(int responseCode) {
                WBLogger.w("[consumePurchases]onFail:"+responseCode);
                apiReportConsumePurchaseResult(purchase,false);
            }

            @Override
            public void onRetryError() {
                WBLogger.w("[consumePurchases]onRetryError:");
                apiReportConsumePurchaseResult(purchase,false);
            }
        });
    }

    /**
     * 验证购买凭证,成功后消费掉凭证
     */
    private void verifyPurchaseAndCheck(final Purchase finalPurchase,
                                             final PaySession verifySession) {
        // Builds the verify request on a TaskWorker task and consumes the purchase only when the
        // server accepts it; on failure or exception the purchase is left unconsumed and only the
        // session log is reported.
        WBLogger.d("verifyPurchaseAndPay：" + finalPurchase);

        // The account identifier stored on the purchase serves as the order id both in this
        // request and in the later consume report.
        final String finalWbOrderId = BillingUtils.getAccountIdentifier(finalPurchase);

        verifySession.pathAppend("verifyPurchaseAndCheck:WbOrderId="+finalWbOrderId);
        TaskWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The API body is a JSON array, so even a single purchase is wrapped in a
                // one-element list before Gson serializes it.
                List<PurchaseInfoBean> datas = new ArrayList<>(1);
                PurchaseInfoBean purchaseInfoBean = new PurchaseInfoBean();
                purchaseInfoBean.setOrderId(finalWbOrderId);
                purchaseInfoBean.setSignature(finalPurchase.getSignature());
                purchaseInfoBean.setSignedData(finalPurchase.getOriginalJson());
                datas.add(purchaseInfoBean);
                String body = WBGson.getGson().toJson(datas);
                verifySession.pathAppend("API:/v3/pay/order/verify/google/play");
                HttpBaseApiServiceProvider.getApiService()
                        .verifyGooglePlayOrder(0, body)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            // The update event is posted right after consume is started, without
                            // waiting for its listener, so subscribers hear of a successful
                            // verification before consumption has finished.
                            @Override
                            protected void onSuccess(JsonElement data, String msg) {
                                //检验购买凭证成功,消费掉凭证
                                consume(finalPurchase);
                                RxBus.get().post(new PayCheckUpdateEvent());
                                verifySession.pathAppend("API:onSuccess").code(200).dumpAndReportLogError();
                            }

                            // Every outcome ends by setting code 200 on the session and calling
                            // dumpAndReportLogError, so the appended path is what tells the
                            // branches apart in the log.
                            @Override
                            protected void onFail(int code, String msg, JsonElement data) {
                                WBLogger.w("[verifyGoogle]onFail " + code + " > " + msg);
                                verifySession.pathAppend("API:onFail " + code+":"+msg).code(200).dumpAndReportLogError();
                            }

                            @Override
                            protected void onException(Throwable error) {
                                WBLogger.w("[verifyGoogle]onException " + error);
                                verifySession.pathAppend("API:onException:"+error).code(200).dumpAndReportLogError();
                            }
                        });
            }
        });
    }

    /**
     * Returns the first purchase whose first SKU equals productId, or null for a null or empty
     * list or when nothing matches. For example, with first SKUs a and b and productId b, the
     * second purchase is returned.
     */
    private Purchase getTargetPurchase(String productId,List<Purchase> purchases) {
        if(purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase:purchases) {
                String firstSku = BillingUtils.getFirstSku(purchase);
                if (firstSku.equals(productId)){
                    return purchase;
                }
            }
        }
        return null;
    }
}
