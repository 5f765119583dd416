/*
 * Handles a registration answer the way the login handler handles a login answer.
 * handleRegisterResponse decrypts the response and switches on its status code: 0 stores the user
 * through completeRegister, and 20000 opens an account picker that reports back to onAccountClick.
 * completeRegister persists the user, starts per-user services and posts a RegisterEvent on
 * EventBus. The activity passed in must be a BaseActivity, since dialogs and the loading indicator
 * are reached through that cast.
 */
package com.zalvotec.who.login.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zalvotec.push.PushLoader;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.util.JSONUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.login.dialog.AccountDialogFragment;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.event.RegisterEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterHandler implements AccountDialogFragment.OnAccountClickListener {

    /**
     * Type tags placed on the RegisterEvent; a pick from the account picker always uses
     * loginTypeWechat.
     */
    public static final String loginTypeCellphone = "celln";
    public static final String loginTypeWechat = "wx";
    private Activity activity;

    public RegisterHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Closes the loading dialog only when it is showing, for when the picker is dismissed without
     * a choice.
     */
    @Override
    public void dismissAccounts() {
        if (((BaseActivity) activity).isShowLoadingDialog()) {
            ((BaseActivity) activity).dismissLoadingDialog();
        }
    }

    @Override
    public void onAccountClick(UserInfo userInfo) {
        // There is no bind step here, unlike the login flow: the picked account is registered
        // straight away.
        completeRegister(userInfo, loginTypeWechat);
    }

    private void showAccountSelectDialog(String dataStr) {
        AccountDialogFragment dialogFragment = (AccountDialogFragment) AccountDialogFragment.createBuilder(activity, ((BaseActivity) activity).getSupportFragmentManager())
                .setTag("AccountDialogFragment")
                .setTitle(activity.getResources().getString(R.string.login_str_select_account_login))
                .setAccounts(dataStr)
                .show();
        dialogFragment.setOnAccountClickListener(this);
    }

    /**
     * Used for a plain-JSON body, which is treated as an error result: its message is toasted if
     * present, and a failed RegisterEvent is always posted.
     */
    private void postRegisterFailure(String ret) {
        HttpResult result = WBGson.getGson().fromJson(ret, HttpResult.class);
        if (null != result && !TextUtils.isEmpty(result.getMsg())) {
            ToastManager.showToast(result.getMsg());
        }
        RegisterEvent registerEvent = new RegisterEvent();
        registerEvent.setSuccess(false);
        EventBus.getDefault().post(registerEvent);
    }

    /**
     * A null user does nothing and posts no event. The user store is cleared before the new fields
     * are written, push and analytics are bound only for a non-empty uid, and the success event is
     * posted after the database and Qiniu are set up.
     */
    public void completeRegister(UserInfo userInfo, String type) {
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

            if (!TextUtils.isEmpty(userInfo.uid)) {
                PushLoader.getInstance(activity).registerAlias(activity, userInfo.uid);
                SensorsDataAPI.sharedInstance(activity).login(userInfo.uid);
            }

            DBManager.getInstance().initDB();

            QiniuUtils.init();

            RegisterEvent registerEvent = new RegisterEvent();
            registerEvent.setSuccess(true);
            registerEvent.setCompleteInfo(userInfo.completeInfo.complete);
            registerEvent.setType(type);
            EventBus.getDefault().post(registerEvent);

        }
    }

    private void handleRegisterResponse(String ret, String type) {
        // The bytes are decrypted with the EncryCheckTool key and trimmed before parsing; a
        // JSONException is only printed, so no event is posted.
        String dret = new String(EncryCheckTool.decrypt(ret.getBytes(), EncryCheckTool.getEncryptKey()));
        try {

            JSONObject jsonObject = new JSONObject(dret.trim());

            int statusCode = JSONUtils.getCode(jsonObject);
            String msg = JSONUtils.getMsg(jsonObject);
            String data = JSONUtils.getData(jsonObject);
            switch (statusCode) {
                case 0:
                    UserInfo userInfo = WBGson.getGson().fromJson(data, UserInfo.class);
                    completeRegister(userInfo, type);
                    break;
                case 20000:
                    showAccountSelectDialog(data);
                    break;
                default:
                    if (!TextUtils.isEmpty(msg)) {
                        ToastManager.showMessage(msg);
                    }
                    ((BaseActivity) activity).dismissLoadingDialog();
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
