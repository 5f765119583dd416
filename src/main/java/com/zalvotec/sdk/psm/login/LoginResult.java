/*
 * Result record; the platforms here fill in errorCode, message and loginType when they report
 * failures.
 */
package com.zalvotec.sdk.psm.login;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

public class LoginResult {
    public int errorCode;
    public String message;
    public UserInfo userInfo;
    public LoginType loginType;
    public int countDown;
}
