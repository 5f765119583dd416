/*
 * Handles the login response string: a body that is already valid JSON is treated as an error
 * result, and any other non-empty body is decrypted and dispatched by its code. Code 0 parses the
 * user, and configUserInfo writes it to both preference stores, the session ticket, push,
 * analytics, the database and Qiniu. It then requests account info, and the returned accountStatus
 * decides the final success, frozen or fail outcome. The userInfo field is shared between
 * configUserInfo and the inner AccountInfoSubscriber. Every outcome reaches the caller only
 * through platform.mCallBack, and only when that callback is non-null.
 */
package com.zalvotec.sdk.psm.login;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zalvotec.business.base.R;
import com.zalvotec.push.PushLoader;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.JSONUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.login.dialog.AccountDialogFragment;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class LoginSubscriber extends Subscriber<String> {

    /**
     * Set by onSuccess or configUserInfo before getAccountInfo runs, and then attached to the
     * results that AccountInfoSubscriber reports.
     */
    UserInfo userInfo;
    AbsPlatform platform;

    public LoginSubscriber(AbsPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Every stream error is reported as code -10, with the exception message when there is one
        // and null otherwise.
        WBLogger.e(e);
        if (null != e && e.getMessage() != null) {
            failCallback(-10, e.getMessage());
        } else {
            failCallback(-10, null);
        }
    }

    @Override
    public void onNext(String ret) {
        // An empty response produces no callback at all.
        if (!TextUtils.isEmpty(ret)) {
            // Plain JSON here means an error reply such as an HttpResult, while success payloads
            // arrive encrypted and so do not parse as JSON.
            if (JSONUtils.isValidJson(ret)) {
                onFail(ret);
            } else {
                onSuccess(ret);
            }
        }
    }

    protected void onFail(String ret) {
        HttpResult result = WBGson.getGson().fromJson(ret, HttpResult.class);
        // An HttpResult that fails to parse, or that has an empty msg, is dropped without any
        // callback.
        if (null != result && !TextUtils.isEmpty(result.getMsg())) {
            failCallback(result.getCode(), result.getMsg());
        }
    }

    /**
     * Decrypts the payload and branches on its code. A JSONException is printed and reported
     * through onError.
     */
    protected void onSuccess(String ret) {
        try {
            byte[] bytes = ret.getBytes();
            // The payload is decrypted with the key from EncryCheckTool, and the result is trimmed
            // before parsing.
            String dret = new String(EncryCheckTool.decrypt(bytes, EncryCheckTool.getEncryptKey()));
            JSONObject jsonObject = new JSONObject(dret.trim());

            final int code = JSONUtils.getCode(jsonObject);
            String msg = JSONUtils.getMsg(jsonObject);
            String data = JSONUtils.getData(jsonObject);

            if (code == 0) {
                userInfo = WBGson.getGson().fromJson(data, UserInfo.class);
                configUserInfo(userInfo);
            } else if (code == 20000) {
                handleAccounts(20000, data);
            } else if (code == 20010 || code == 20013) {
                saveLastLoginType();
                handleAccountFreezing(20010, msg, data);
            } else {
                // Codes 10300 and 10402 also record the last login type before the failure is
                // reported.
                if (code == 10300 || code == 10402) {
                    saveLastLoginType();
                    failCallback(code, null);
                }
                failCallback(code, msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed decrypted payload ends up as a -10 failure through onError.
            onError(e);
        }
    }

    protected void configUserInfo(final UserInfo userInfo) {
        this.userInfo = userInfo;
        saveLastLoginType();

        AppInfoSPManager.getInstance().setUserId(userInfo.uid);
        AppInfoSPManager.getInstance().setPassword(userInfo.passwd);
        AppInfoSPManager.getInstance().setUsername(userInfo.getUsername());

        // The per-user store is cleared before it is written, so no field from a previous user
        // survives alongside the new one.
        UserInfoSPManager.clearStorage();
        UserInfoSPManager.getInstance().setUserId(userInfo.uid);
        UserInfoSPManager.getInstance().setPassword(userInfo.passwd);
        UserInfoSPManager.getInstance().setUsername(userInfo.getUsername());
        UserInfoSPManager.getInstance().setSmallIconUrl(userInfo.getImgUrlSmall());
        UserInfoSPManager.getInstance().setGender(userInfo.gender);
        UserInfoSPManager.getInstance().setMemberLevel(userInfo.memberLevel);
        WBContext.getInstance().setTicketAndTimestamp(userInfo.version, userInfo.ticket, userInfo.timestamp);

        // The push alias and the analytics login need a uid, so both are skipped when the uid is
        // empty.
        if (!TextUtils.isEmpty(userInfo.uid)) {
            //注册推送
            PushLoader.getInstance(WBContext.getAppContext()).registerAlias(WBContext.getAppContext(), userInfo.uid);
            SensorsDataAPI.sharedInstance(platform.mActivity).login(userInfo.uid);
        }
        DBManager.getInstance().initDB();
        QiniuUtils.init();
        //判断登入渠道是否是微信还是QQ
        if ("wx".equals(platform.getLoginType().toString())) {
            UserInfoSPManager.getInstance().setLogin(true);
        } else if ("tx".equals(platform.getLoginType().toString())) {
            UserInfoSPManager.getInstance().setQqLogin(true);
        }
        // The login is not reported as successful yet, because that depends on the account-info
        // reply.
        getAccountInfo();
    }


    public void getAccountInfo() {
        AccountInfoSubscriber accountInfoSubscriber = new AccountInfoSubscriber();
        // The subscriber is handed to the platform before the request is subscribed, so the
        // platform can reach it while the request is in flight.
        platform.setAccountSubscriber(accountInfoSubscriber);

        HttpBaseApiServiceProvider.getApiService().getAccountInfo()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(accountInfoSubscriber);
    }

    private class AccountInfoSubscriber extends V2ApiResultCallBack<JsonObject> {
        @Override
        protected void onException(Throwable throwable) {
            // Network or parse exceptions are reported as -50, together with the user already
            // configured.
            failCallback(-50, throwable.getMessage(), userInfo, 0);
        }

        @Override
        protected void onFail(int code, String msg, JsonObject jsonObject) {
            // Code 10401 carries a "countdown" number and is reported as -51 with that countdown;
            // for example, countdown 30 gives countDown 30.
            if (code == 10401) {
                int countdown = jsonObject.getAsJsonPrimitive("countdown").getAsInt();
                failCallback(-51, msg, userInfo, countdown);
            } else {
                failCallback(code, msg, userInfo, 0);
            }
        }

        @Override
        protected void onSuccess(JsonObject jsonObject, String msg) {
            // A null body or a missing accountStatus gives no callback.
            if (null != jsonObject && jsonObject.has("accountStatus")) {
                int state = jsonObject.getAsJsonPrimitive("accountStatus").getAsInt();
                // Status 1 means the account is active, and status 5 means it is frozen, with no
                // button or opt.
                if (1 == state) {
                    successCallback(userInfo);
                } else if (5 == state) {
                    accountFrozen(msg, null, null);
                } else {
                    // Any other status is reported as code 0, and only when "__errorMsg" is
                    // present; otherwise nothing is reported.
                    if (jsonObject.has("__errorMsg")) {
                        String errorMsg = jsonObject.getAsJsonPrimitive("__errorMsg").getAsString();
                        failCallback(0, errorMsg, userInfo, 0);
                    }
                }
            }
        }
    }

    void failCallback(final int errorCode, final String message, UserInfo userInfo, int countDown) {
        if (platform.mCallBack != null) {
            LoginResult result = new LoginResult();
            result.userInfo = userInfo;
            result.loginType = platform.getLoginType();
            result.countDown = countDown;
            result.message = message;
            result.errorCode = errorCode;
            platform.mCallBack.loginFail(result);
        }
    }

    /**
     * Unlike the four-argument overload, this one leaves userInfo and countDown unset on the
     * result.
     */
    protected void failCallback(final int errorCode, final String message) {
        if (platform.mCallBack != null) {
            LoginResult result = new LoginResult();
            result.errorCode = errorCode;
            result.loginType = platform.getLoginType();
            result.message = message;
            platform.mCallBack.loginFail(result);
        }
    }

    void accountFrozen(final String message, String button, String frozenOpt) {
        if (platform.mCallBack != null) {
            FrozenResult result = new FrozenResult();
            result.message = message;
            result.button = button;
            result.frozenOpt = frozenOpt;
            result.loginType = platform.getLoginType();
            platform.mCallBack.accountFrozen(result);
        }
    }

    void successCallback(final UserInfo userInfo) {
        if (platform.mCallBack != null) {
            LoginResult result = new LoginResult();
            result.userInfo = userInfo;
            result.loginType = platform.getLoginType();
            platform.mCallBack.loginSuccess(result);
        }
    }

    /**
     * 保存最近一次登入类型
     */
    private void saveLastLoginType() {
        // This is the ordinal stored by WBSSOHandler.login, and -1 is treated as unset and leaves
        // the last type unchanged.
        int loginIndex = AppInfoSPManager.getInstance().getLoginTypeOrdinal();
        if (loginIndex != -1) {
            AppInfoSPManager.getInstance().setLoginLastType(loginIndex);
        }
    }

    protected void handleAccountFreezing(final int code, String msg, final String data) {
        // JSONObject.getString throws when "button" or "opt" is missing, and that exception is
        // only printed, so a partial data object produces no callback.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject dataJson = new JSONObject(data);
                accountFrozen(msg, dataJson.getString("button"), dataJson.getString("opt"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            accountFrozen(msg, null, null);
        }
    }

    protected void handleAccounts(final int code, final String data) {
        // The dialog is built from the raw data string of accounts, and the shown fragment is cast
        // back so a listener can be attached.
        AccountDialogFragment fragment = (AccountDialogFragment) AccountDialogFragment.createBuilder(platform.mActivity, platform.mFragmentManager)
                .setTag("AccountDialogFragment")
                .setTitle(platform.mActivity.getResources().getString(R.string.login_str_select_account_login))
                .setAccounts(data)
                .show();
        fragment.setOnAccountClickListener(new AccountDialogFragment.OnAccountClickListener() {
            @Override
            public void onAccountClick(UserInfo user) {
                // Picking an account runs the same path as code 0, including the account-info
                // check.
                configUserInfo(user);
            }

            @Override
            public void dismissAccounts() {
                // Closing the dialog without a choice reports a failure with the original code,
                // 20000, and the localized cancel text.
                failCallback(code, WBContext.getAppContext().getString(R.string.biz_common_login_cancel));
            }
        });
    }
}
