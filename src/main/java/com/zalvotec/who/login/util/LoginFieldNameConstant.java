/*
 * Collects shared string key constants for the login code, from an error message key to account
 * status, countdown and users.
 */
package com.zalvotec.who.login.util;

public class LoginFieldNameConstant {
    public static final String ERROR_MSG_KEY = "__errorMsg";
    public static final String ACCOUNT_STATUS = "accountStatus";
    public static final String COUNTDOWN = "countdown";
    public static final String USERS = "users";
    public static final String USER_INFO = "userInfo";
    public static final String HEAD_DRESS_LIST = "headDressList";
}
