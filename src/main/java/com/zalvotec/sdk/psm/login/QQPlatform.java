/*
 * Signs the user in with QQ through the UMeng share API. login starts OAuth for QQ with this
 * object as the listener. The UMeng callbacks then turn the outcome into either an openId/token
 * map for the inherited login(Map) or a QQ-tagged LoginResult failure. Each callback first drops
 * events for any other platform.
 */
package com.zalvotec.sdk.psm.login;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;

import java.util.HashMap;
import java.util.Map;

class QQPlatform extends UMLoginPlatform {
    static final String PARAM_OPEN_ID = "openId";
    static final String PARAM_TOKEN = "token";

    public QQPlatform(Activity activity, FragmentManager fragmentManager, WBSSOCallback callBack) {
        super(activity,fragmentManager,callBack);
    }
    @Override
    public void login(){
         umShareAPI.doOauthVerify(mActivity, SHARE_MEDIA.QQ, this);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // Events for any other SHARE_MEDIA return at once, so they can neither start a QQ login
        // nor report a QQ failure.
        if(platform != SHARE_MEDIA.QQ){
            return ; // 至关重要！
        };
        SensorsAnalyticsUitl.submitRegist(mActivity, null, "login_social","qq");
        // If either key is missing, the method simply returns, with no login and no failure
        // reported.
        if(data.containsKey("openid") && data.containsKey("access_token")) {
            qqLogin(data.get("openid"), data.get("access_token"));
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        if(platform != SHARE_MEDIA.QQ){
            return ; // 至关重要！
        };

        // Code -30 marks an OAuth error and carries the throwable's message as its text.
        failCallback(-30, t.getMessage());

    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        if(platform != SHARE_MEDIA.QQ){
            return ; // 至关重要！
        };
        SensorsAnalyticsUitl.clickWithSource(mActivity, "try_login_qq", "qq");
        // Code -31 marks a cancel and carries an empty message, after the click analytics event is
        // sent.
        failCallback(-31, "");
    }

    /**
     * Builds a LoginResult tagged QQ and passes it on only when a callback was supplied.
     */
    private void failCallback(int code, String msg) {
        LoginResult result = new LoginResult();
        result.message = msg;
        result.errorCode = code;
        result.loginType = LoginType.QQ;
        if(mCallBack != null){
            mCallBack.loginFail(result);
        }
    }

    private void qqLogin(String openId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_OPEN_ID, openId);
        params.put(PARAM_TOKEN, token);
        login(params);
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.QQ;
    }
}
