// Stand-in for LINE SDK (com.linecorp.linesdk, not served here; the LINE app and service are not reachable): permissions asked at login.
package com.linecorp.linesdk;

public class Scope {

    public static final Scope PROFILE = new Scope("profile");
    public static final Scope OPENID_CONNECT = new Scope("openid");
    public static final Scope OC_EMAIL = new Scope("email");

    private final String code;

    protected Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
