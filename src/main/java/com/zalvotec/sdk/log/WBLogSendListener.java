package com.zalvotec.sdk.log;

/**
 * Description: 远程日志发送结果的监听
 */
public interface WBLogSendListener {

    void onSuccess();

    /**
     * @return true to drop the log instead of keeping it for a later send
     */
    boolean onFail(int code, String errMsg);
}
