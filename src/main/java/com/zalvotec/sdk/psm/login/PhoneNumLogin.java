/*
 * Logs in by phone number: it reports the PHONE_NUM type, and login sends an analytics
 * registration event with the phone number and then passes the params map to the AbsPlatform
 * login.
 */
package com.zalvotec.sdk.psm.login;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;

import java.util.Map;

class PhoneNumLogin extends AbsPlatform {
    /**
     * This is the same map held by WBSSOHandler, so values set later through its setPhoneParams
     * are seen on the next login.
     */
    Map<String, String> params;
    /**
     * These keys are filled by the setPhoneParams methods in WBSSOHandler and its builder.
     */
    static final String PARAM_PHONE_NUM = "phoneNumber";
    static final String PARAM_SMS_CODE = "smsCode";

    public PhoneNumLogin(Activity activity, FragmentManager fragmentManager, WBSSOCallback callback, Map<String, String> params) {
        super(activity, fragmentManager, callback);
        this.params = params;
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.PHONE_NUM;
    }

    @Override
    public void login() {
        SensorsAnalyticsUitl.submitRegist(mActivity, params.get(PARAM_PHONE_NUM), "login_social", "phone");
        login(params);
    }
}
