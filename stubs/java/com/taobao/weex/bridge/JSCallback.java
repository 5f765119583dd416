// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): the page callback a module method answers through.
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
