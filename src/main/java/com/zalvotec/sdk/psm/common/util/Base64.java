package com.zalvotec.sdk.psm.common.util;

/**
 * Base64 text of bytes, on one line (no line breaks), as passed in URLs and parameters.
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
