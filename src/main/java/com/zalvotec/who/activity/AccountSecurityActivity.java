/*
 * Shows and changes which sign-in methods are linked to the current user: phone number, LINE and
 * Facebook. refreshBindStatus fetches the user's info, stores its bind flags in bindInfo and
 * updates each row, and the click handlers read bindInfo to choose between binding and unbinding.
 * To bind a third-party account, the code gets an access token from that provider's login, hands
 * it to bindAccount and then refreshes. To unbind, it asks for confirmation, calls the server and
 * refreshes. Provider login results come back through onActivityResult, and a BindPhoneEvent on
 * the event bus also starts a refresh.
 */
package com.zalvotec.who.activity;

import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonElement;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.user.bean.AccountBindData;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.login.event.BindPhoneEvent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Collections;

import rx.subscriptions.CompositeSubscription;

/**
 * The router can reach this screen under this path. The activity is also its own Facebook login
 * callback, so onSuccess, onCancel and onError below receive the Facebook results.
 */
@Route(path = "/personal/bindingAccount")
public class AccountSecurityActivity extends BaseActivity implements FacebookCallback<LoginResult> {
    /**
     * Request code that marks LINE login results in onActivityResult. Any other code goes to the
     * Facebook callback manager if one is pending.
     */
    private static final int REQUEST_CODE_LINE_LOGIN = 1212;

    /**
     * Sent to the server as the account type, both when binding and when unbinding.
     */
    private static final String LOGIN_TYPE_FACEBOOK = "facebook";
    private static final String LOGIN_TYPE_LINE = "line";

    /**
     * Holds every request started on this screen so that onDestroy can unsubscribe them all.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    @BindView(R.id.btn_operate_phone)
    TextView btnOperatePhone;

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv_phone_refer)
    ImageView ivPhoneRefer;

    @BindView(R.id.btn_operate_line)
    TextView btnOperateLine;

    @BindView(R.id.btn_operate_facebook)
    TextView btnOperateFacebook;

    /**
     * A new one is made for each Facebook bind attempt and set back to null once it has handled
     * one activity result. A non-null value therefore means a Facebook login is pending.
     */
    CallbackManager callbackManager;

    /**
     * Bind flags from the latest successful user-info fetch. It stays null until that fetch
     * succeeds, and the three click handlers do nothing while it is null.
     */
    private AccountBindData bindInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        // Views are bound before refreshBindStatus because its callbacks write to them. The bus
        // registration here is undone in onDestroy.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
        initializeToolbar();
        setupToolbar();
        refreshBindStatus();
    }

    /**
     * A saved Facebook token that has not expired is sent straight to bindAccount without showing
     * a login screen. Otherwise a login asking only for public_profile starts, and its result
     * reaches onSuccess, onCancel or onError through callbackManager.
     */
    private void loginWithFacebook() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            bindAccount(LOGIN_TYPE_FACEBOOK, accessToken.getToken());
        } else {
            LoginManager.getInstance().logInWithReadPermissions(AccountSecurityActivity.this, Collections.singletonList("public_profile"));
        }
    }

    /**
     * Builds the LINE login intent from the channel-id resource with only the PROFILE scope; the
     * result comes back under REQUEST_CODE_LINE_LOGIN. Any exception while building or starting
     * the intent is logged and shown as a login failure.
     */
    private void loginWithLine() {
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(this,
                    getString(R.string.line_channel_id),
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            startActivityForResult(loginIntent, REQUEST_CODE_LINE_LOGIN);
        } catch (Exception e) {
            WBLogger.e(e);
            ToastManager.showText(WBContext.getAppContext().getString(R.string.gp_pay_process_login_fail));
        }
    }

    /**
     * The Facebook login has finished; its new token is bound in the same way as a saved token
     * that is still valid.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        bindAccount(LOGIN_TYPE_FACEBOOK, accessToken.getToken());
    }

    /**
     * Sends the provider name, its access token and the device id. A loading dialog covers the
     * request and each of the three outcomes dismisses it. A failure shows the server's message
     * and an exception shows a fixed binding error. Success shows the server's message and reloads
     * the flags, so the row switches to its unbind state.
     */
    private void bindAccount(final String type, String token) {
        showLoadingDialog(getResources().getString(R.string.str_binding));
        subscriptions.add(AppApiServiceProvider.getApiService().bindThirdParty(type, token, AppRuntimeManager.getDeviceId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        dismissLoadingDialog();
                        ToastManager.showTextRes(AccountSecurityActivity.this, R.string.str_binding_exception);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement jsonElement) {
                        dismissLoadingDialog();
                        ToastManager.showText(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String message) {
                        dismissLoadingDialog();
                        ToastManager.showText(message);
                        refreshBindStatus();
                    }
                }));
    }

    /**
     * The user id comes from stored preferences. The failure paths only dismiss the loading dialog
     * and leave bindInfo and the rows as they were. The success path does not touch the dialog.
     */
    private void refreshBindStatus() {
        subscriptions.add(HttpBaseApiServiceProvider.getApiService().getUserInfo(UserInfoSPManager.getInstance().getUserId(), ConfigConstant.PLATFORM_NAME)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onFail(int code, String msg, UserInfo userInfo) {
                        dismissLoadingDialog();
                    }


                    @Override
                    protected void onSuccess(UserInfo userInfo, String message) {
                        // A null user, or null bind info, also leaves the earlier state in place.
                        if (userInfo != null) {
                            AccountBindData bindInfo = userInfo.bindInfo;
                            if (bindInfo != null) {
                                AccountSecurityActivity.this.bindInfo = bindInfo;
                                // Each flag is compared with 1: 1 means linked, and any other
                                // value shows the unlinked state. A linked phone shows the number
                                // and hides the reference image; an unlinked phone does the
                                // reverse.
                                if (userInfo.bindInfo.getCelln() == 1) {
                                    btnOperatePhone.setText(getString(R.string.str_account_security_phone_change));
                                    tvPhone.setText(userInfo.phoneNumber);
                                    tvPhone.setVisibility(View.VISIBLE);
                                    ivPhoneRefer.setVisibility(View.GONE);
                                } else {
                                    btnOperatePhone.setText(getString(R.string.str_bind));
                                    tvPhone.setVisibility(View.GONE);
                                    ivPhoneRefer.setVisibility(View.VISIBLE);
                                }
                                // A linked LINE or Facebook row gets the unbind label on a grey
                                // background; an unlinked row gets the bind label on a yellow
                                // background.
                                if (userInfo.bindInfo.getLine() == 1) {
                                    btnOperateLine.setText(getString(R.string.str_account_security_unbind));
                                    btnOperateLine.setBackground(getResources().getDrawable(R.drawable.bg_account_security_grey_bn));
                                } else {
                                    btnOperateLine.setText(getString(R.string.str_bind));
                                    btnOperateLine.setBackground(getResources().getDrawable(R.drawable.bg_account_security_yellow_bn));
                                }
                                if (userInfo.bindInfo.getFacebook() == 1) {
                                    btnOperateFacebook.setText(getString(R.string.str_account_security_unbind));
                                    btnOperateFacebook.setBackground(getResources().getDrawable(R.drawable.bg_account_security_grey_bn));
                                } else {
                                    btnOperateFacebook.setText(getString(R.string.str_bind));
                                    btnOperateFacebook.setBackground(getResources().getDrawable(R.drawable.bg_account_security_yellow_bn));
                                }
                            }
                        }

                    }
                }));
    }

    private void setupToolbar() {
        setTitle(getResources().getString(R.string.str_title_account_security));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }


    /**
     * Asks for confirmation first. Only onConfirm sends the request, and it ignores its password,
     * mobile and bundle arguments; cancelling the dialog does nothing. Outcomes are handled the
     * same way as in bindAccount.
     */
    private void unbindAccount(final String type) {
        IWanBaDialogFragment.builder(this)
                .setTitleRes(R.string.str_account_security_unbind_title)
                .setMessageRes(R.string.app_str_auto_1142)
                .setPositiveTextRes(R.string.app_str_auto_1141)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(String password, String mobile, Bundle b) {
                        showLoadingDialog();
                        subscriptions.add(AppApiServiceProvider.getApiService().cancelAccountBind(UserInfoSPManager.getInstance().getUserId(), type)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onException(Throwable throwable) {
                                        dismissLoadingDialog();
                                        ToastManager.showTextRes(AccountSecurityActivity.this, R.string.str_binding_exception);
                                    }

                                    @Override
                                    protected void onFail(int code, String msg, JsonElement data) {
                                        dismissLoadingDialog();
                                        ToastManager.showText(msg);
                                    }

                                    @Override
                                    protected void onSuccess(JsonElement data, String msg) {
                                        dismissLoadingDialog();
                                        ToastManager.showText(msg);
                                        refreshBindStatus();
                                    }
                                }));
                    }


                    @Override
                    public void onCancel() {

                    }
                }).show(getSupportFragmentManager(), "");
    }

    /**
     * The Facebook login was cancelled. This is the FacebookCallback method, not the dialog's
     * onCancel above.
     */
    @Override
    public void onCancel() {
        ToastManager.showText(WBContext.getAppContext().getString(R.string.gp_pay_process_user_cancel));
    }

    /**
     * A Facebook login error gives a fixed access-denied message; the exception's own text is not
     * shown.
     */
    @Override
    public void onError(FacebookException error) {
        ToastManager.showText(WBContext.getAppContext().getString(R.string.gp_pay_process_access_deny));
    }

    /**
     * LINE results are recognised by their request code. Any other result is forwarded to the
     * pending Facebook callback manager, which is then dropped, so the next such result is ignored
     * unless a new Facebook login has started.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_LINE_LOGIN) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // getLineCredential() can be null even on SUCCESS. In that case no bind is attempted and a
                    // login failure is shown.
                    if (result.getLineCredential() != null) {
                        bindAccount(LOGIN_TYPE_LINE, result.getLineCredential().getAccessToken().getTokenString());
                    } else {
                        ToastManager.showText(WBContext.getAppContext().getString(R.string.gp_pay_process_login_fail));
                    }
                    break;
                case CANCEL:
                    ToastManager.showText(WBContext.getAppContext().getString(R.string.gp_pay_process_user_cancel));
                    WBLogger.e("ERROR", "LINE Login Canceled by user.");
                    break;
                // Any status other than SUCCESS or CANCEL is treated as a failure, and the error
                // from getErrorData() is logged.
                default:
                    WBLogger.e("ERROR：Login FAILED!");
                    WBLogger.e("ERROR " + result.getErrorData());
                    ToastManager.showText(WBContext.getAppContext().getString(R.string.gp_pay_process_access_deny));
                    break;
            }
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            callbackManager = null;
        }
    }

    /**
     * Records a click on the account_safety page. The first argument is the action (bind, replace
     * or unbind) and the second is the row.
     */
    private void trackClick(String element_id, String ele_classify) {
        new SensorsAnalyticsUitl.Helper()
                .clickEvent()
                .pageName("account_safety")
                .buttonName(element_id)
                .moduleName(ele_classify)
                .track(getApplicationContext());
    }

    /**
     * With a linked phone it tracks replace and calls IntentManager.startSms with 4. Otherwise it
     * tracks bind and passes 2.
     */
    @OnClick(R.id.btn_operate_phone)
    protected void bindPhone() {
        if (bindInfo == null) {
            return;
        }
        if (bindInfo.getCelln() == 1) {
            trackClick("replace", "phone");
            IntentManager.startSms(this, 4);
        } else {
            trackClick("bind", "phone");
            IntentManager.startSms(this, 2);
        }
    }

    /**
     * A linked LINE account goes to the unbind confirmation and an unlinked one to LINE login.
     * operateFacebook below follows the same pattern.
     */
    @OnClick(R.id.btn_operate_line)
    protected void operateLine() {
        if (bindInfo == null) {
            return;
        }
        if (bindInfo.getLine() == 1) {
            trackClick("unbind", LOGIN_TYPE_LINE);
            unbindAccount(LOGIN_TYPE_LINE);
        } else {
            trackClick("bind", LOGIN_TYPE_LINE);
            loginWithLine();
        }
    }

    @OnClick(R.id.btn_operate_facebook)
    protected void operateFacebook() {
        if (bindInfo == null) {
            return;
        }
        if (bindInfo.getFacebook() == 1) {
            trackClick("unbind", "facebook");
            unbindAccount(LOGIN_TYPE_FACEBOOK);
        } else {
            trackClick("bind", "facebook");
            loginWithFacebook();
        }
    }

    /**
     * Unsubscribing all held requests stops their callbacks from reaching this activity's views
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        subscriptions.unsubscribe();
    }

    /**
     * The event bus delivers this on the main thread while the activity is registered. It reloads
     * the bind flags.
     */
    public void onEventMainThread(BindPhoneEvent event) {
        refreshBindStatus();
    }
}
