/*
 * Built through PlatformBuilder, the handler chooses and starts a login platform for a LoginType.
 * Phone and account platforms are constructed directly. Google, Facebook and Line are created by
 * reflection from class names and registered in ThirdLoginAgent. Other types create nothing and
 * start no login. The params map is shared from the builder through to the platforms, and the
 * type's ordinal is saved so that clearLoginSession can later rebuild the matching platform and
 * log it out.
 */
package com.zalvotec.sdk.psm.login;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.util.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三登录原生方法
 */
public class WBSSOHandler {
    Activity activity;
    WBSSOCallback callback;
    FragmentManager fragmentManager;
    /**
     * Only Google, Facebook and Line have entries, so reflection is used for exactly these three
     * types.
     */
    HashMap<LoginType, String> allPlatform;
    Map<String, String> params;
    /**
     * retryAuthAccount and retryLogin dereference this field, so login must have run first and
     * left it non-null.
     */
    IPlatform platform;          //当前的平台

    /**
     * The constructor is private, so instances come only from PlatformBuilder.build, and
     * fragmentManager or callback may still be null if the builder never set them.
     */
    private WBSSOHandler(Activity activity, FragmentManager fragmentManager, WBSSOCallback callback, Map<String, String> params) {
        this.activity = activity;
        this.callback = callback;
        this.fragmentManager = fragmentManager;
        this.params = params;
        this.allPlatform = new HashMap<>();
        //google
        this.allPlatform.put(LoginType.GOOGLE, "com.zalvotec.sdk.psm.login.GoogleLogin");
        //facebook
        this.allPlatform.put(LoginType.FACEBOOK, "com.zalvotec.sdk.psm.login.FacebookPlatform");
        //line
        this.allPlatform.put(LoginType.LINE, "com.zalvotec.sdk.psm.login.LineLogin");
    }

    /**
     * 清楚登录的缓存
     */
    public void clearLoginSession(Activity activity) {
        // Reads the ordinal saved by login, so the logout targets the type used most recently.
        int platformType = AppInfoSPManager.getInstance().getLoginTypeOrdinal();
        LoginType loginType = LoginType.values()[platformType];
        IPlatform platform = null;
        switch (loginType) {
            case GOOGLE:
                try {
                    // A fresh instance is built for the logout rather than reusing the platform
                    // field, and it uses the activity argument, not the stored one.
                    platform = (IPlatform) ReflectUtils.reflect(allPlatform.get(LoginType.GOOGLE)).newInstance(activity, fragmentManager, callback).get();
                } catch (ReflectUtils.ReflectException e) {
                    WBLogger.e(e);
                }
                break;
            case FACEBOOK:
                try {
                    platform = (IPlatform) ReflectUtils.reflect(allPlatform.get(LoginType.FACEBOOK)).newInstance(activity, fragmentManager, callback).get();
                } catch (ReflectUtils.ReflectException e) {
                    WBLogger.e(e);
                }
                break;
            case LINE:
                try {
                    platform = (IPlatform) ReflectUtils.reflect(allPlatform.get(LoginType.LINE)).newInstance(activity, fragmentManager, callback).get();
                } catch (ReflectUtils.ReflectException e) {
                    WBLogger.e(e);
                }
                break;
            // Phone, account and the other types have no session to clear here.
            default:
                break;
        }
        if (platform != null) {
            platform.logout();
        }
    }

    /**
     * 开始登陆
     */
    public void login(LoginType loginType) {
        // The registry is cleared first, so only the platform created by this call can be
        // registered.
        ThirdLoginAgent.clear();
        // The ordinal is saved before creation, so it is recorded even when reflection fails and
        // no login starts.
        AppInfoSPManager.getInstance().setLoginTypeOrdinal(loginType.ordinal());
        platform = null;
        switch (loginType) {
            case PHONE_NUM:
                platform = new PhoneNumLogin(activity, fragmentManager, callback, params);
                break;
            case ACCOUNT:
                platform = new AccountLogin(activity, fragmentManager, callback, params);
                break;
            case LINE:
                try {
                    Object instance = ReflectUtils.reflect(allPlatform.get(LoginType.LINE)).newInstance(activity, fragmentManager, callback).get();
                    if (instance != null) {
                        platform = (IPlatform) instance;
                    }
                } catch (ReflectUtils.ReflectException e) {
                    // If the class cannot be loaded, the failure is only logged, platform stays
                    // null, and no callback fires.
                    WBLogger.e(e);
                }
                // With a null platform this only logs a warning.
                ThirdLoginAgent.setAbsPlatform(activity, platform);
                break;
            case GOOGLE:
                try {
                    Object instance = ReflectUtils.reflect(allPlatform.get(LoginType.GOOGLE)).newInstance(activity, fragmentManager, callback).get();
                    if (instance != null) {
                        platform = (IPlatform) instance;
                    }
                } catch (ReflectUtils.ReflectException e) {
                    WBLogger.e(e);
                }
                ThirdLoginAgent.setAbsPlatform(activity, platform);
                break;
            case FACEBOOK:
                try {
                    Object instance = ReflectUtils.reflect(allPlatform.get(LoginType.FACEBOOK)).newInstance(activity, fragmentManager, callback).get();
                    if (instance != null) {
                        platform = (IPlatform) instance;
                    }
                } catch (ReflectUtils.ReflectException e) {
                    WBLogger.e(e);
                }
                ThirdLoginAgent.setAbsPlatform(activity, platform);
                break;
            // QQ, WE_CHAT and HUA_WEI end here, so they start nothing.
            default:
                platform = null;
                break;
        }

        if (null != platform) {
            platform.login();
        }
    }

    /**
     * 重新验证账号
     */
    public void retryAuthAccount() {
        // The platform field is not null-checked here, so calling this before a successful login
        // throws NullPointerException.
        platform.doAuthAccount();
    }

    /**
     * 重新登录
     */
    public void retryLogin() {
        platform.login();
    }

    public void setAccountParams(String userName, String pwd) {
        // This writes into the shared params map, so an existing PhoneNumLogin or AccountLogin
        // sees the new values on retryLogin.
        params.put("account", userName);
        params.put("password", pwd);
    }

    public void setPhoneParams(String phoneNum, String smsCode) {
        params.put(PhoneNumLogin.PARAM_PHONE_NUM, phoneNum);
        params.put(PhoneNumLogin.PARAM_SMS_CODE, smsCode);
    }

    public static class PlatformBuilder {
        Activity context;
        WBSSOCallback callback;
        FragmentManager fragmentManager;
        Map<String, String> params;

        public PlatformBuilder(Activity activity) {
            this.context = activity;
            // The map is created here and handed to the handler as the same object.
            this.params = new HashMap<>();
        }

        public WBSSOHandler build() {
            WBSSOHandler login = new WBSSOHandler(context, fragmentManager, callback, params);
            return login;
        }

        public PlatformBuilder setAccountParams(String userName, String pwd) {
            this.params.put("account", userName);
            this.params.put("password", pwd);
            return this;
        }

        public PlatformBuilder setPhoneParams(String phoneNum, String smsCode) {
            this.params.put(PhoneNumLogin.PARAM_PHONE_NUM, phoneNum);
            this.params.put(PhoneNumLogin.PARAM_SMS_CODE, smsCode);
            return this;
        }

        public PlatformBuilder setCallback(WBSSOCallback callback) {
            this.callback = callback;
            return this;
        }

        public PlatformBuilder setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }
    }
}
