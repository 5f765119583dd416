/*
 * Carries a WeChat authorization result: an error code and an auth code.
 */
package com.zalvotec.sdk.psm.login;

public class WeChatAuthEvent {
    //错误码
    public int mErrorCode;
    //微信登陆code
    public String mWeChatAuthCode;
}
