/*
 * Reports a quick pay or exchange outcome, or an empty result, back to the caller.
 */
package com.zalvotec.sdk.support.quickpay;

public interface INotifyMsg<T> {

    /** 通知空数据 */
    void notifyEmpty();

    /** 通知支付/兑换结果 */
    void notifyResult(final String message, final int code, final T data);
}
