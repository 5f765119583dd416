// Stand-in for Umeng push (com.umeng.umsdk:push:6.0.1 is served but needs the unserved Umeng common SDK and the native accs/agoo channel, so it cannot run on the JVM; no Umeng service is reachable): told whether enabling/disabling push worked.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
