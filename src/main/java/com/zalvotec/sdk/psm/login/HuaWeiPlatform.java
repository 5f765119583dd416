/*
 * Signs the user in through Huawei HMS. login starts the HMS sign-in with this object as the
 * handler. onResult then either turns a successful sign-in into a parameter map for the inherited
 * login(Map), or reports a LoginResult failure to the callback. A failure carries the HMS result
 * code, plus a localized message for four known codes.
 */
package com.zalvotec.sdk.psm.login;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

class HuaWeiPlatform extends AbsPlatform implements SignInHandler {

    /**
     * Keys of the map passed to the inherited login(Map); each value comes from the signed-in
     * Huawei ID.
     */
    static final String PARAM_OPEN_ID = "openId";
    static final String PARAM_DISPLAY_NAME = "disPlayName";
    static final String PARAM_PHOTO_URL = "photoUrl";
    static final String PARAM_ACCESS_TOKEN = "accessToken";

    public HuaWeiPlatform(final Activity activity, FragmentManager fragmentManager, final WBSSOCallback callBack) {
        super(activity,fragmentManager,callBack);
    }
    @Override
    public void login() {
        // The result arrives asynchronously in onResult on this same object.
        HMSAgent.Hwid.signIn(true,this);
    }
    /**
     * 登录接口回调类
     * @param i  响应码 0 成功
     * @param signInResult 登录结果
     */
    @Override
    public void onResult(int i, SignInHuaweiId signInResult) {
        // Success needs both a zero code and a non-null result, so a zero code with a null result
        // falls into the failure branch with errorCode 0.
        if(i ==  0 && signInResult != null){
            //登录成功
            Timber.d("登录成功");
            // The analytics event is recorded as soon as the Huawei sign-in succeeds, before the
            // parameters are passed on to login(Map).
            SensorsAnalyticsUitl.submitRegist(mActivity,null, "login_social","huawei");
            huaweiLogin(signInResult.getOpenId(),signInResult.getDisplayName(),signInResult.getPhotoUrl(),signInResult.getAccessToken());
            Timber.d("呢称："+signInResult.getDisplayName()+"\nopenid:"+signInResult.getOpenId()+"\n头像url:"+signInResult.getPhotoUrl());
        }else{
            LoginResult loginResult = new LoginResult();
            loginResult.errorCode = i;
            Timber.d("登录失败:"+i);
            // Any code other than 2001, 2002, 2004 and 2005 leaves message unset, so the callback
            // gets only the numeric code.
            if(i == 2001){
                //帐号未登录
                Timber.d("帐号未登录");
                loginResult.message = WBContext.getAppContext().getString(com.zalvotec.business.base.R.string.m_biz_common_str_auto_1808);
            }else if(i == 2002 ){
                //用户已登录,但是未授权
                Timber.d("帐号已登录，需要用户授权");
                loginResult.message = WBContext.getAppContext().getString(com.zalvotec.business.base.R.string.m_biz_common_str_auto_1809);
            }else if(i == 2004){
                loginResult.message = WBContext.getAppContext().getString(com.zalvotec.business.base.R.string.m_biz_common_str_auto_1810);
            }else if(i == 2005){
                loginResult.message = WBContext.getAppContext().getString(com.zalvotec.business.base.R.string.m_biz_common_str_auto_1811);
            }
            // With no callback, the failure is only logged.
            if(mCallBack != null) {
                mCallBack.loginFail(loginResult);
            }
        }
    }

    /**
     * Gathers the four Huawei ID fields under the PARAM_ keys and hands them to the inherited
     * login(Map).
     */
    protected void huaweiLogin(String openId,String displayName,String photoUrl,String accessToken) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_ACCESS_TOKEN, accessToken);
        params.put(PARAM_DISPLAY_NAME,displayName);
        params.put(PARAM_OPEN_ID, openId);
        params.put(PARAM_PHOTO_URL, photoUrl);
        login(params);
    }


    @Override
    public LoginType getLoginType() {
        return LoginType.HUA_WEI;
    }

}
