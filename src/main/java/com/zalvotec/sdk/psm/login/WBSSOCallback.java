package com.zalvotec.sdk.psm.login;

/**
 * 登陆回调
 */
public interface WBSSOCallback {

    /**
     * 账户被冻结
     */
    void accountFrozen(FrozenResult result);

    /**
     * 登陆成功
     */
    void loginSuccess(LoginResult result);

    /**
     * 登陆失败
     */
    void loginFail(LoginResult result);
}
