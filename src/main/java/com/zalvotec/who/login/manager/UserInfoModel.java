/*
 * Process-wide user model obtained through SingleInstanceManager. init must give it a Context
 * before login, because loginWithPassword and completeLogin read the package name, push and
 * analytics through that field. loginWithPassword sends account and password to the service's
 * register call. Its answer is either treated as an error (plain JSON) or decrypted and routed by
 * status code, and the result is posted as a UsernameLoginEvent. logout blanks the stored
 * credentials and resets WBContext. The remaining collections are plain fields handed out by
 * reference.
 */
package com.zalvotec.who.login.manager;

import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zalvotec.push.PushLoader;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.manager.SingleInstanceManager;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.JSONUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.login.dialog.AccountFreezingDialogFragment;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.event.UsernameLoginEvent;
import com.zalvotec.who.login.service.LoginApiServiceProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

public class UserInfoModel implements SingleInstanceManager.SingleInstanceBase {

    private Context context;
    private UserInfo currentUser;
    /**
     * The getters below return these collections themselves, not copies, so every caller edits the
     * same shared instances.
     */
    private HashMap<String, UserInfo> userCache = new HashMap<>();
    private ArrayList<String> accountNameList = new ArrayList<>();
    private HashMap<String, UserInfo> userIndex = new HashMap<>();
    private ArrayList<UserInfo> userList = new ArrayList<>();
    private ArrayList<String> accountNames = new ArrayList<>();

    protected UserInfoModel() {
    }

    /**
     * Goes through SingleInstanceManager, so every caller gets the same instance; the constructor
     * is protected for that reason.
     */
    public static final UserInfoModel getInstance() {
        return SingleInstanceManager.getInstance(UserInfoModel.class);
    }

    /**
     * Blanks each stored credential and profile field one by one instead of calling clearStorage,
     * including the ticket, then resets WBContext, so the next request carries no session.
     */
    public void logout() {
        currentUser = null;
        AppInfoSPManager.getInstance().setUserId("");
        AppInfoSPManager.getInstance().setPassword("");
        AppInfoSPManager.getInstance().setUsername("");

        UserInfoSPManager.getInstance().setUserId("");
        UserInfoSPManager.getInstance().setPassword("");
        UserInfoSPManager.getInstance().setUsername("");
        UserInfoSPManager.getInstance().setSmallIconUrl("");
        UserInfoSPManager.getInstance().setLargeIconUrl("");
        UserInfoSPManager.getInstance().setSorce(null);
        UserInfoSPManager.getInstance().setGender(null);
        UserInfoSPManager.getInstance().setTicket("");
        UserInfoSPManager.getInstance().setUserKey(null);
        UserInfoSPManager.getInstance().setMemberLevel(0);
        UserInfoSPManager.getInstance().setHeadDressString("");
        UserInfoSPManager.getInstance().setColorfulUsernameInfo(null);

        WBContext.getInstance().reset();
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public ArrayList<String> getAccountNames() {
        return accountNames;
    }

    public ArrayList<UserInfo> getUserList() {
        return userList;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    public HashMap<String, UserInfo> getUserIndex() {
        return userIndex;
    }

    public ArrayList<String> getAccountNameList() {
        return accountNameList;
    }

    public HashMap<String, UserInfo> getUserCache() {
        return userCache;
    }

    /**
     * The fragment manager comes from the activity, while the dialog builder and the OK routing
     * use the stored context. Without a payload the action button is hidden; a payload missing
     * "button" or "opt" makes getString throw, and the catch then shows no dialog.
     */
    private void showAccountFrozenDialog(BaseActivity activity, String tag, String dataStr) {
        activity.dismissLoadingDialog();
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject dataJson = new JSONObject(dataStr);
                String dataButton = dataJson.getString("button");
                final String dataOpt = dataJson.getString("opt");
                final AccountFreezingDialogFragment dialogFragment = (AccountFreezingDialogFragment) AccountFreezingDialogFragment.createBuilder(context, activity.getSupportFragmentManager())
                        .setCancelable(false)
                        .setTitle(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2416))
                        .setMsg(tag)
                        .setButton(dataButton)
                        .setButtonDisplay(true)
                        .show();

                dialogFragment.setOkOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WBRouter.navigate(context, dataOpt);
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
            final AccountFreezingDialogFragment dialogFragment = (AccountFreezingDialogFragment) AccountFreezingDialogFragment.createBuilder(context, activity.getSupportFragmentManager())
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
     * The type argument does not reach the posted event, and currentUser is not changed here; only
     * setCurrentUser sets it. The user store is cleared before the new fields are written, and
     * push and analytics are bound only for a non-empty uid.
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

            if (!TextUtils.isEmpty(userInfo.uid)) {
                PushLoader.getInstance(context).registerAlias(context, userInfo.uid);
                SensorsDataAPI.sharedInstance(context).login(userInfo.uid);
            }

            WBLogger.d("TEST-----appinfouserid:" + AppInfoSPManager.getInstance().getUserId());
            WBLogger.d("TEST-----settingmanageruserid:" + UserInfoSPManager.getInstance().getUserId());
            // The database and Qiniu are set up after the IDs are stored, and the success event is
            // posted last.
            DBManager.getInstance().initDB();

            QiniuUtils.init();

            UsernameLoginEvent usernameLoginEvent = new UsernameLoginEvent();
            usernameLoginEvent.setSuccess(true);
            EventBus.getDefault().post(usernameLoginEvent);

        }
    }

    public void setCurrentUser(UserInfo user) {
        this.currentUser = user;
    }

    /**
     * The account and password go out with the fixed values "0" and "cstm", the platform name, the
     * package name and the device ID; results arrive on the main thread through
     * ioToMainTransformer.
     */
    public void loginWithPassword(final BaseActivity activity, String account, String password) {
        LoginApiServiceProvider.getLoginApiService().register(
                account,
                password,
                "0",
                "cstm",
                ConfigConstant.PLATFORM_NAME,
                context.getPackageName(),
                AppRuntimeManager.getDeviceId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error only posts a failed UsernameLoginEvent; the loading
                        // dialog is left for the subscriber of that event.
                        UsernameLoginEvent usernameLoginEvent = new UsernameLoginEvent();
                        usernameLoginEvent.setSuccess(false);
                        EventBus.getDefault().post(usernameLoginEvent);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String ret) {
                        WBLogger.d("TEST====ret:" + ret);
                        // An empty body posts nothing. Plain JSON is taken as an error result, and
                        // anything else is decrypted and tagged with the "username" type.
                        if (!TextUtils.isEmpty(ret)) {
                            if (JSONUtils.isValidJson(ret)) {
                                postUsernameLoginFailure(ret);
                            } else {
                                handleUsernameLoginResponse(activity, ret, "username");
                            }
                        }
                    }
                });
    }

    /**
     * The plain JSON is parsed into HttpResult; its message is toasted when present, and a failed
     * event is posted in every case.
     */
    private void postUsernameLoginFailure(String ret) {
        HttpResult result = WBGson.getGson().fromJson(ret, HttpResult.class);
        if (null != result && !TextUtils.isEmpty(result.getMsg())) {
            ToastManager.showToast(result.getMsg());
        }
        UsernameLoginEvent usernameLoginEvent = new UsernameLoginEvent();
        usernameLoginEvent.setSuccess(false);
        EventBus.getDefault().post(usernameLoginEvent);
    }

    private void handleUsernameLoginResponse(BaseActivity activity, String ret, String type) {
        // Decryption happens before the try, so only parsing and the branches below are covered by
        // its catch.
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
                    break;
                case 20010:
                    //账号封禁列外处理
                    showAccountFrozenDialog(activity, msg, data);
                    break;
                default:
                    if (!TextUtils.isEmpty(msg)) {

                        ToastManager.showMessage(msg);
                        ((BaseActivity) context).dismissLoadingDialog();
                        WBLogger.d("TEST===09");
                    }
                    break;
            }
        } catch (Exception e) {
            UsernameLoginEvent usernameLoginEvent = new UsernameLoginEvent();
            usernameLoginEvent.setSuccess(false);
            EventBus.getDefault().post(usernameLoginEvent);
            e.printStackTrace();
        }
    }


}
