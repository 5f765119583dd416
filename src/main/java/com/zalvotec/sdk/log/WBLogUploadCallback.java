/*
 * Single callback reporting whether a local log file upload succeeded.
 */
package com.zalvotec.sdk.log;

/**
 * Description: 本地日志文件上传结束后的回调，由它决定删除哪些文件。
 */
public interface WBLogUploadCallback {

    void uploadComplete(boolean success);
}
