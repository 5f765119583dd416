/*
 * Username and password login: adds a not-registering flag and the platform name to the caller's
 * map, then lets the base class send it as the ACCOUNT login type.
 */
package com.zalvotec.sdk.psm.login;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.psm.config.ConfigConstant;

import java.util.Map;

public class AccountLogin extends AbsPlatform {

    final static String PARAM_ACCOUNT = "account";
    final static String PARAM_PWD = "password";
    final static String PARAM_IS_REGISTER = "isRegister";
    final static String PARAM_PLATFORM = "platform";

    Map<String, String> params;

    /**
     * The map is kept by reference and must be non-null and mutable, because login() writes into
     * it.
     */
    AccountLogin(Activity activity, FragmentManager fragmentManager, WBSSOCallback ssoCallback, Map<String, String> params) {
        super(activity, fragmentManager, ssoCallback);
        this.params = params;
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.ACCOUNT;
    }

    @Override
    public void login() {
        params.put(PARAM_IS_REGISTER, "0");
        params.put(PARAM_PLATFORM, ConfigConstant.PLATFORM_NAME);
        login(params);
    }
}
