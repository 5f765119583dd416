/*
 * Callbacks for the quick-pay dialog's cancel and confirm buttons.
 */
package com.zalvotec.sdk.support.quickpay;

public interface OnPayClick<T> {
    /** 取消回调 */
    void onCancel();

    /** 确认回调 */
    void onConfirm(final T data);
}
