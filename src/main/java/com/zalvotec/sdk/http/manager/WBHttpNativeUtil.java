/*
 * Declares the native entry points for request encryption, signing and response decryption, and
 * records whether the wbhttp library loaded.
 */
package com.zalvotec.sdk.http.manager;

import java.util.Map;

/**
 * Description: native 网络安全库（libwbhttp）的入口：请求加密、签名与响应解密。
 * 库加载失败时 {@link #isLoaded()} 为 false，调用方改用 Java 实现 HttpEncryUtil。
 */
public class WBHttpNativeUtil {

    private static boolean loaded;

    static {
        // Runs once, on first use of the class. Catching Throwable also catches
        // UnsatisfiedLinkError, which leaves loaded false.
        try {
            System.loadLibrary("wbhttp");
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
        }
    }

    /**
     * Check this before any native call below; when it is false, those calls throw
     * UnsatisfiedLinkError.
     */
    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * 开放平台接口的请求加密
     */
    public static native String getMethod2(String content);

    /**
     * 普通接口的请求加密
     */
    public static native String getMethod3(String content, String version);

    /**
     * 响应解密
     */
    public static native String getMethod4(String content);

    public static native String sign(Map<String, String> params, String version, String timestamp, boolean withTimestamp);
}
