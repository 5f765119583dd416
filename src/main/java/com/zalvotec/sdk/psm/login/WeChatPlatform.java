/*
 * Signs the user in with WeChat. login starts UMeng OAuth for WEIXIN, but the outcome comes from a
 * WeChatAuthEvent posted on EventBus, while the UMeng callbacks stay the inherited no-ops. A
 * non-empty auth code is sent with the configured WeChat app ID to the inherited login(Map). Deny,
 * cancel or an empty code becomes a LoginResult failure.
 */
package com.zalvotec.sdk.psm.login;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

class WeChatPlatform extends UMLoginPlatform {

    static final String PARAM_CODE = "code";
    static final String PARAM_APP_ID = "appId";


    public WeChatPlatform(Activity mActivity, FragmentManager manager, WBSSOCallback callBack) {
        super(mActivity,manager,callBack);
        // Registering at construction lets the auth event be delivered after login starts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void login() {
        umShareAPI.doOauthVerify(mActivity, SHARE_MEDIA.WEIXIN, this);
    }

    public void onEventMainThread(WeChatAuthEvent authEvent) {
        // Unregistering on the first event means each instance handles only one auth event, and a
        // second login on the same instance receives none.
        EventBus.getDefault().unregister(this);
        if (authEvent.mErrorCode == -20) {
             loginFail(-20,WBContext.getAppContext().getString(R.string.biz_common_login_deny));
        } else if (authEvent.mErrorCode == -21) {
            loginFail(-21,mActivity.getString(R.string.login_wx_cancel));
        } else {
            if(!TextUtils.isEmpty(authEvent.mWeChatAuthCode)){
                SensorsAnalyticsUitl.submitRegist(mActivity,null, "login_social","wechat");
                wechatLogin(authEvent.mWeChatAuthCode,WBBuildConfig.getWeChatAppId());
            }else{
                // An empty code with no error code is also reported as -21, but with the
                // access-denied text instead of the cancel text.
                loginFail(-21,WBContext.getAppContext().getString(R.string.biz_common_pay_access_deny));
            }

        }
    }

    private void loginFail(int code,String msg) {
        LoginResult result = new LoginResult();
        result.errorCode = code;
        result.message = msg;
        // Tags the result through getLoginType, which gives WE_CHAT.
        result.loginType = getLoginType();
        if(mCallBack != null){
            mCallBack.loginFail(result);
        }
    }

    public void wechatLogin(String code, String appId) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_APP_ID, appId);
        params.put(PARAM_CODE, code);
        login(params);
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.WE_CHAT;
    }
}
