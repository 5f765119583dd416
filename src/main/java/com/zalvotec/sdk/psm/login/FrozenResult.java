/*
 * Plain data holder with public fields and no behavior of its own.
 */
package com.zalvotec.sdk.psm.login;

public class FrozenResult {
    public int errorCode;
    public String message;
    public String frozenOpt;
    public LoginType loginType;
    public String button;

}
