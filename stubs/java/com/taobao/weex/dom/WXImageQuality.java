// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): image quality asked by a page.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL,
    LOW,
    NORMAL,
    HIGH,
    AUTO
}
