/*
 * Lists the login channels, each carrying a short platform code that toString returns.
 * WBSSOHandler stores and reads these by ordinal, so reordering constants changes the meaning of
 * stored values.
 */
package com.zalvotec.sdk.psm.login;

public enum LoginType {
    QQ("tx"), HUA_WEI("huawei"),
    PHONE_NUM("celln"),
    WE_CHAT("wx"),
    ACCOUNT("cstm"),
    GOOGLE("google"),
    FACEBOOK("facebook"),
    LINE("line");

    private final String platform;

    LoginType(String platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        return platform;
    }
}
