/*
 * Alert type codes used by the factory, plus the one show operation.
 */
package com.zalvotec.sdk.support.pay.alert;

public interface IAlertWrapper {
    public static final int DT_DIAMOND = 0; // 钻石不足
    public static final int DT_COIN = 10; // 金币不足
    public static final int DT_BEAN = 20;
    void show();
}
