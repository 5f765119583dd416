// Stand-in for the app's native security library (libwbnativesecurity, not in the tree): the key that
// checkOnline replies and request signing use is a setting here, the system property wb.security.encryptKey,
// which the stand-in server (stubs/server) is given too. Without the setting there is no key.
package com.zalvotec.who.sdk.wbnativesecurity;

public class WBNativeSecurityUtils {

    public static String getEncryptKey() {
        return System.getProperty("wb.security.encryptKey", "");
    }
}
