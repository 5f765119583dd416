// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): options of an image load asked by a page.
package com.taobao.weex.common;

public class WXImageStrategy {

    public boolean isClipping;
    public boolean isSharpen;
    public int blurRadius;
    public String placeHolder;
    public String instanceId;
}
