/*
 * Defines the contract a payment channel implements: a check before the order is created, reported
 * through CheckCallback; launching the payment; verifying it; closing the order; and exposing the
 * Order. PayCallback carries the shared status codes for success and failure.
 */
package com.zalvotec.sdk.support.pay;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PaySession;

/**
 * 支付渠道接口:下单前检查,拉起支付,校验支付,关闭订单
 */
@Keep
public interface IPay {

    /**
     * 下单前检查的回调
     */
    interface CheckCallback{
        /**
         * 检查通过
         *
         * @param session 支付会话
         */
        void onPass(PaySession session);
        /**
         * 检查失败
         */
        void onFail(int code,String errorMessage);


        @Keep
        int CODE_NO_ID = -1;
        /**
         * Read from the app context's resources when CheckCallback is initialized, so WBContext
         * must already hold the application context by then.
         */
        String ERROR_MSG_NO_ID = WBContext.getAppContext().getString(R.string.biz_common_pay_or_env_error_retry_pay);

        int CODE_INIT_ERROE = -2;
        String ERROR_MSG_CODE_INIT = ERROR_MSG_NO_ID;
    }

    /**
     * 下单前检查
     * @param callback 检查结果回调
     */
    void checkBeforeCreateOrder(CheckCallback callback);

    /**
     * 支付接口:主要用于拉起三方支付
     */
    void onPay();

    /**
     * 支付成功之后可以调用该方法
     * @param data 校验数据
     */
    void verifyPay(String data);

    /**
     * 取消createOrder和充值:关闭订单
     *
     */
    void closeOrder(int pay_status, String pay_reason, String orderId);

    /**
     * Codes 0 and 7 go with onPaySuccess, and 1 to 6, 8 and 9 with onPayFail. GoogleSubscribePay
     * passes CODE_CANCEL, CODE_ERROR, CODE_ALREADY_SUBSCRIBED and CODE_ERROR_PAY_PENDING on its
     * failure paths.
     */
    interface PayCallback{
        /**
         * PayStatus代码 回调onPaySuccess:成功
         */
        @Keep
        int CODE_SUCCESS = 0;
        /**
         * PayStatus代码 回调onPayFail:
         */
        @Keep
        int CODE_ERROR = 1;
        /**
         * PayStatus代码 回调onPayFail:可重试
         */
        @Keep
        int CODE_RETRY = 2;
        /**
         * PayStatus代码 回调onPayFail:用户取消
         */
        @Keep
        int CODE_CANCEL = 3;
        /**
         * PayStatus代码 回调onPayFail:购买失败
         */
        @Keep
        int CODE_FAIL = 4;
        /**
         * PayStatus代码 回调onPayFail:服务失败
         */
        @Keep
        int CODE_API_FAIL = 5;
        /**
         * PayStatus代码 回调onPayFail:服务异常
         */
        @Keep
        int CODE_API_EXCEPTION = 6;
        /**
         * PayStatus代码 回调onPaySuccess:服务处理成功
         */
        @Keep
        int CODE_API_SUCCESS = 7;
        /**
         * PayStatus代码 回调onPayFail:已经订阅过了
         */
        @Keep
        int CODE_ALREADY_SUBSCRIBED = 8;
        /**
         * PayStatus代码 回调onPayFail:支付未完成
         */
        @Keep
        int CODE_ERROR_PAY_PENDING = 9;

        /**
         * 支付成功回调
         *
         * @param data 返回数据,可以为null
         */
        void onPaySuccess(JsonElement data);

        /**
         * 支付失败回调
         *
         * @param payStatus PayStatus代码
         * @param reason 失败的说明
         */
        void onPayFail(int payStatus, String reason);
    }

    Order getOrder();

}
