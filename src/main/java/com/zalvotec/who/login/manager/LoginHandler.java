/*
 * Runs the WeChat sign-in flow for one BaseActivity: loginWithAuthCode (or checkWeixinLogin) sends
 * the code, and each answer is decrypted and routed by its status code. Status 0 completes the
 * login directly. Status 20000 stores the extra response fields in responseExtras and opens an
 * account picker, whose click returns here through onAccountClick. That click either binds the
 * account first (verifyAccountThenLogin) or completes at once, depending on whether responseExtras
 * is set. completeLogin persists the user, starts per-user services and posts a LoginEvent on
 * EventBus. Failures post a LoginEvent with success false or show a toast.
 */
package com.zalvotec.who.login.manager;

import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zalvotec.push.PushLoader;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.util.JSONUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.login.dialog.AccountDialogFragment;
import com.zalvotec.sdk.psm.login.dialog.AccountFreezingDialogFragment;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.event.LoginEvent;
import com.zalvotec.who.login.service.LoginApiServiceProvider;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.who.login.weixin.WeixinAuthKeeper;

public class LoginHandler implements AccountDialogFragment.OnAccountClickListener {

    /**
     * Type tags carried by the posted LoginEvent; every WeChat path in this class passes
     * loginTypeWechat to completeLogin.
     */
    public static final String loginTypeCellphone = "celln";
    public static final String loginTypeWechat    = "wx";
    public static final String loginTypeTencent   = "tx";
    public static final String loginTypeHuawei    = "huawei";
    private Activity activity;
    /**
     * Sent with the wx2Login request as given; clearLoginParams nulls it again as soon as a
     * response or error arrives.
     */
    private Map<String, String> requestExtras;
    /**
     * Filled only by the 20000 branch of handlePlainLoginResponse; its being non-null is what
     * makes onAccountClick bind the account before completing the login.
     */
    private Map<String, String> responseExtras;

    /**
     * The activity must be a BaseActivity, because almost every method casts it to reach the
     * loading dialog or the fragment manager and would throw ClassCastException otherwise.
     */
    public LoginHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called on every outcome of both requests, so extras from one attempt never leak into the
     * next.
     */
    public void clearLoginParams() {
        requestExtras = null;
        responseExtras = null;
    }

    /**
     * Hides the loading dialog only when it is showing, so a picker closed with no choice leaves
     * the screen idle.
     */
    @Override
    public void dismissAccounts() {
        if (((BaseActivity) activity).isShowLoadingDialog()) {
            ((BaseActivity) activity).dismissLoadingDialog();
        }
    }

    /**
     * The loading dialog is closed first, so the non-cancelable dialog is the only thing on
     * screen; dataStr picks between a version with a routed action button and a plain notice.
     */
    private void showAccountFrozenDialog(String tag, String dataStr) {
        ((BaseActivity) activity).dismissLoadingDialog();
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject dataJson = new JSONObject(dataStr);
                // getString throws when "button" or "opt" is missing, and the catch below then
                // swallows it, so a malformed payload shows no dialog at all.
                String dataButton = dataJson.getString("button");
                final String dataOpt = dataJson.getString("opt");
                final AccountFreezingDialogFragment dialogFragment = (AccountFreezingDialogFragment) AccountFreezingDialogFragment.createBuilder(activity, ((BaseActivity) activity).getSupportFragmentManager())
                        .setCancelable(false)
                        .setTitle(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2416))
                        .setMsg(tag)
                        .setButton(dataButton)
                        .setButtonDisplay(true)
                        .show();

                // The OK button routes to the "opt" target through WBRouter before closing, so the
                // navigation starts even though the dialog goes away.
                dialogFragment.setOkOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WBRouter.navigate(activity, dataOpt);
                        dialogFragment.dismiss();
                    }
                });

                dialogFragment.setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no payload the action button is hidden, and OK only closes the dialog.
            final AccountFreezingDialogFragment dialogFragment = (AccountFreezingDialogFragment) AccountFreezingDialogFragment.createBuilder(activity, ((BaseActivity) activity).getSupportFragmentManager())
                    .setCancelable(false)
                    .setTitle(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2416))
                    .setMsg(tag)
                    .setButtonDisplay(false)
                    .show();

            dialogFragment.setOkOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFragment.dismiss();
                }
            });
        }
    }

    /**
     * The data string goes to the picker whole; this class registers itself as listener so the
     * choice comes back to onAccountClick or dismissAccounts.
     */
    private void showAccountSelectDialog(String dataStr) {
        AccountDialogFragment dialogFragment = (AccountDialogFragment) AccountDialogFragment.createBuilder(activity, ((BaseActivity) activity).getSupportFragmentManager())
                .setTag("AccountDialogFragment")
                .setTitle(activity.getResources().getString(R.string.login_str_select_account_login))
                .setAccounts(dataStr)
                .show();
        dialogFragment.setOnAccountClickListener(this);
    }

    @Override
    public void onAccountClick(UserInfo userInfo) {
        // A non-null responseExtras means the server asked for a bind step, so the chosen account
        // goes through bindWxLogin first; otherwise it is logged in directly as a WeChat login.
        if (!isResponseExtrasEmpty()) {
            verifyAccountThenLogin(userInfo);
        } else {
            completeLogin(userInfo, loginTypeWechat);
        }
    }

    public boolean isRequestExtrasEmpty() {
        return requestExtras == null;
    }

    public boolean isResponseExtrasEmpty() {
        return responseExtras == null;
    }

    /**
     * Logs in with the WeChat code that the WeChat callback saved, if there is one. Returns
     * whether a login was started.
     */
    public boolean checkWeixinLogin() {
        String code = WeixinAuthKeeper.getWeixinCode(activity);
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        loginWithAuthCode(code, WBBuildConfig.getWeChatAppId());
        return true;
    }

    public void loginWithAuthCode(final String code,
                                  final String appId) {
        // The raw response arrives as a String on the main thread, because of ioToMainTransformer,
        // so the handlers below can touch dialogs directly.
        LoginApiServiceProvider.getLoginApiService().wx2Login(code, appId, activity.getPackageName(), AppRuntimeManager.getDeviceId(), requestExtras)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error closes the loading dialog and reports failure, so
                        // listeners can reset their UI.
                        clearLoginParams();
                        ((BaseActivity) activity).dismissLoadingDialog();
                        LoginEvent loginEvent = new LoginEvent();
                        loginEvent.setSuccess(false);
                        EventBus.getDefault().post(loginEvent);
                    }

                    @Override
                    public void onNext(String ret) {
                        // The extras are cleared before the response is handled, so the 20000
                        // branch can store fresh responseExtras that last until the user picks an
                        // account. An empty response takes neither branch, so no event is posted
                        // and the loading dialog stays open.
                        clearLoginParams();
                        if (!TextUtils.isEmpty(ret)) {
                            // A body that is already plain JSON is handled as an error result; any
                            // other body is decrypted first.
                            if (JSONUtils.isValidJson(ret)) {
                                postLoginFailure(ret);
                            } else {
                                handlePlainLoginResponse(ret);
                            }
                        }
                    }
                });
    }

    /**
     * A null user does nothing and posts no event. The user store is cleared before, not after,
     * the new fields are written, so the values from this login are what remain.
     */
    public void completeLogin(UserInfo userInfo, String type) {
        if (null != userInfo) {

            AppInfoSPManager.getInstance().setUserId(userInfo.uid);
            AppInfoSPManager.getInstance().setPassword(userInfo.passwd);
            AppInfoSPManager.getInstance().setUsername(userInfo.getUsername());

            UserInfoSPManager.clearStorage();
            UserInfoSPManager.getInstance().setUserId(userInfo.uid);
            UserInfoSPManager.getInstance().setPassword(userInfo.passwd);
            UserInfoSPManager.getInstance().setUsername(userInfo.getUsername());
            UserInfoSPManager.getInstance().setSmallIconUrl(userInfo.getImgUrlSmall());
            UserInfoSPManager.getInstance().setGender(userInfo.gender);
            UserInfoSPManager.getInstance().setMemberLevel(userInfo.memberLevel);

            WBContext.getInstance().setTicketAndTimestamp(userInfo.version, userInfo.ticket, userInfo.timestamp);
            // Push alias and analytics identity are bound only for a non-empty uid.
            if (!TextUtils.isEmpty(userInfo.uid)) {
                PushLoader.getInstance(activity).registerAlias(activity, userInfo.uid);
                SensorsDataAPI.sharedInstance(activity).login(userInfo.uid);
            }

            // The database and Qiniu are initialised after the new IDs and ticket are stored, and
            // the success event is posted last, so listeners see a fully set-up session.
            DBManager.getInstance().initDB();

            QiniuUtils.init();

            LoginEvent loginEvent = new LoginEvent();
            loginEvent.setSuccess(true);
            loginEvent.setCompleteInfo(userInfo.completeInfo.complete);
            loginEvent.setType(type);
            EventBus.getDefault().post(loginEvent);
        }
    }

    private void verifyAccountThenLogin(final UserInfo user) {
        // The chosen account's ticket and timestamp go into WBContext with an empty version before
        // the bind request, which sends the ticket read from UserInfoSPManager plus
        // responseExtras.
        WBContext.getInstance().setTicketAndTimestamp("", user.ticket, user.timestamp);

        LoginApiServiceProvider.getLoginApiService().bindWxLogin(UserInfoSPManager.getInstance().getTicket(), activity.getPackageName(), responseExtras)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onException(Throwable e) {
                        // Both failure paths reset WBContext, so the ticket set just above does
                        // not stay behind as a half-logged-in session.
                        WBContext.getInstance().reset();
                        clearLoginParams();
                    }

                    @Override
                    protected void onFail(int statusCode, String errorMsg, JsonElement response) {
                        WBContext.getInstance().reset();
                        clearLoginParams();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastManager.showToast(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement response, String msg) {
                        // Only after the bind succeeds is the chosen user persisted through
                        // completeLogin.
                        clearLoginParams();
                        completeLogin(user, loginTypeWechat);
                    }
                });

    }

    private void handlePlainLoginResponse(String ret) {
        // The response bytes are decrypted with the EncryCheckTool key, then trimmed, because
        // JSONObject would reject surrounding whitespace.
        String dret = new String(EncryCheckTool.decrypt(ret.getBytes(), EncryCheckTool.getEncryptKey()));
        try {
            JSONObject jsonObject = new JSONObject(dret.trim());

            int statusCode = JSONUtils.getCode(jsonObject);
            String msg = JSONUtils.getMsg(jsonObject);
            String data = JSONUtils.getData(jsonObject);
            switch (statusCode) {
                case 0:
                    UserInfo userInfo = WBGson.getGson().fromJson(data, UserInfo.class);
                    completeLogin(userInfo, loginTypeWechat);
                    break;
                case 20000:
                    // Every top-level field of data except "users" is copied as a string into
                    // responseExtras; for example {"users":[...],"a":"x","b":"1"} gives {a=x,
                    // b=1}, which later goes to bindWxLogin.
                    Map<String, String> extras = new HashMap<String, String>();
                    Map<String, JsonElement> dataMap = WBGson.getGson().fromJson(data, new TypeToken<Map<String, JsonElement>>() {
                    }.getType());
                    if (null != dataMap) {
                        Set<String> keySet = dataMap.keySet();
                        for (String key : keySet) {
                            if (!key.equals("users")) {
                                extras.put(key, dataMap.get(key).getAsString());
                            }
                        }
                        responseExtras = extras;
                    }
                    // The picker is shown even when data does not parse into a map; responseExtras
                    // then stays null and a pick completes the login directly.
                    showAccountSelectDialog(data);
                    break;
                default:
                    // Other codes show the message and close the loading dialog only when a
                    // message exists.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastManager.showMessage(msg);
                        ((BaseActivity) activity).dismissLoadingDialog();
                    }
                    break;
            }
        } catch (JSONException e) {
            // Unparseable decrypted text closes the loading dialog and posts a failed LoginEvent.
            e.printStackTrace();
            ((BaseActivity) activity).dismissLoadingDialog();
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.setSuccess(false);
            EventBus.getDefault().post(loginEvent);
        }

    }

    /**
     * Routes a decrypted response like handlePlainLoginResponse, but it keeps the caller's type
     * tag. Its 20000 branch does not fill responseExtras, so a pick from that picker completes
     * directly unless extras remain from before. A parse failure is only printed.
     */
    private void handleLoginResponse(String ret, String type) {
        String dret = new String(EncryCheckTool.decrypt(ret.getBytes(), EncryCheckTool.getEncryptKey()));
        try {
            JSONObject jsonObject = new JSONObject(dret.trim());

            int statusCode = JSONUtils.getCode(jsonObject);
            String msg = JSONUtils.getMsg(jsonObject);
            String data = JSONUtils.getData(jsonObject);

            switch (statusCode) {
                case 0:
                    UserInfo userInfo = WBGson.getGson().fromJson(data, UserInfo.class);
                    completeLogin(userInfo, type);
                    break;
                case 20000:
                    showAccountSelectDialog(data);
                    break;
                case 20010:
                    //账号封禁列外处理
                    showAccountFrozenDialog(msg, data);
                    break;
                default:
                    if (!TextUtils.isEmpty(msg)) {
                        ToastManager.showMessage(msg);
                        ((BaseActivity) activity).dismissLoadingDialog();
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson parses the plain JSON into HttpResult so its message can be toasted when present; a
     * failed LoginEvent is posted in every case.
     */
    private void postLoginFailure(String ret) {
        HttpResult result = WBGson.getGson().fromJson(ret, HttpResult.class);
        if (null != result && !TextUtils.isEmpty(result.getMsg())) {
            ToastManager.showToast(result.getMsg());
        }
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.setSuccess(false);
        EventBus.getDefault().post(loginEvent);
    }
}
