// Stand-in for Aliyun Log Service Android SDK (com.aliyun.openservices:aliyun-log-android-sdk, not served here): a log entry whose contents can be read back by key.
package com.aliyun.sls.android.sdk.model;

public class BaseLog extends Log {

    public String get(String key) {
        Object value = GetContent().get(key);
        return value == null ? null : String.valueOf(value);
    }
}
