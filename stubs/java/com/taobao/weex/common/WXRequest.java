// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): an HTTP request a page makes through the IWXHttpAdapter.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {

    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public int timeoutMs = 3000;
    public String instanceId;
}
