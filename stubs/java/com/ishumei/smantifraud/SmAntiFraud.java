// Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud, not served here): the device id is
// issued by Shumei's service, which is not reachable here, so none has been obtained ("").
package com.ishumei.smantifraud;

public class SmAntiFraud {

    public static String getDeviceId() {
        return "";
    }
}
