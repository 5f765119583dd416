// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): the answer an IWXHttpAdapter gives back for a WXRequest.
package com.taobao.weex.common;

import java.util.Map;

public class WXResponse {

    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public String toastMsg;
    public Map<String, Object> extendParams;
}
