/*
 * Static checks against the global WBHttpController options: whether the build flavor matches one
 * fixed name, and whether the native encryption library has loaded.
 */
package com.zalvotec.sdk.http.manager;

import android.text.TextUtils;

import com.zalvotec.sdk.http.WBHttpController;
import com.zalvotec.sdk.http.config.HttpConfigOptions;

public class PkgUtil {
    /**
     * Null options or an empty flavor give false.
     */
    public static boolean isXiaoPkFlavor() {
        final HttpConfigOptions config = WBHttpController.getInstance().getOptions();
        return config != null && !TextUtils.isEmpty(config.getFlavor()) && TextUtils.equals("XiaoPK",config.getFlavor());
    }

    /**
     * 请求加密与签名是否走 native 库；库未能加载时走 HttpEncryUtil。
     */
    public static boolean isNativeEnabled() {
        return WBHttpNativeUtil.isLoaded();
    }
}
