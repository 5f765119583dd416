// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): per-page figures; the page name (bundle URL) of the last render.
package com.taobao.weex.common;

public class WXPerformance {

    public String pageName = "defaultBundleUrl";
}
