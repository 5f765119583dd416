// Stand-in for Aliyun Log Service Android SDK (com.aliyun.openservices:aliyun-log-android-sdk, not served here): a failed request, with the HTTP status, error code and request id.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    public String errorCode;
    public String requestId;
    public int responseCode;

    public LogException(String code, String message, String requestId) {
        super(message);
        this.errorCode = code;
        this.requestId = requestId;
    }

    public LogException(String code, String message, Throwable cause, String requestId) {
        super(message, cause);
        this.errorCode = code;
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "LogException{responseCode=" + responseCode + ", errorCode=" + errorCode + ", requestId=" + requestId
                + ", message=" + getMessage() + "}";
    }
}
