package com.zalvotec.sdk.http.exception;

/**
 * 域名错误的回调
 */

public interface NewDomainGetCallback {
    /**
     * 成功获取domain回调
     */
    void onSuccess();
    /**
     * 获取domain失败
     */
    void onError(Exception e);
}
