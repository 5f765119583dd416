// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): how a bundle is rendered.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC("APPEND_ASYNC"),
    APPEND_ONCE("APPEND_ONCE"),
    DATA_RENDER("DATA_RENDER"),
    DATA_RENDER_BINARY("DATA_RENDER_BINARY"),
    JSON_RENDER("JSON_RENDER");

    private final String flag;

    WXRenderStrategy(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
