/*
 * Registration screen with two routes: phone number plus SMS code, or WeChat/QQ, plus a switch for
 * old accounts through WeChat. Phone route: the FormatEditText callback enables the send-code
 * button once the number fits the selected country code. Sending starts a 60-second countdown on
 * the main-thread Handler and requests an SMS, and typing a code enables the complete button.
 * Social route: a button records which flow started (isOldAccountLogin, the QQ clicked flag) and
 * shows a loading dialog. onResume then reads any stored WeChat code, and EventBus login/register
 * events pass the result to AccountInfoHandler. countryCodeText is shared by validation, the
 * displayed label and the number sent to the server.
 */
package com.zalvotec.who.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.manager.ActivityTaskManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.PackageInstallManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.R2;
import com.zalvotec.who.login.adapter.SingleCountryAdapter;
import com.zalvotec.who.login.bean.CountryModel;
import com.zalvotec.who.login.event.LoginEvent;
import com.zalvotec.who.login.event.RegisterEvent;
import com.zalvotec.who.login.manager.AccountInfoHandler;
import com.zalvotec.who.login.manager.LoginHandler;
import com.zalvotec.who.login.manager.RegisterHandler;
import com.zalvotec.who.login.qq.QQAuthKeeper;
import com.zalvotec.who.login.service.LoginApiServiceProvider;
import com.zalvotec.who.login.weixin.WeixinAuthKeeper;
import com.zalvotec.who.login.widget.FormatEditText;
import com.zalvotec.who.login.widget.SingleDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity implements FormatEditText.OnPhoneInputListener,
        SingleDialog.OnItemSelectedListener<CountryModel>, SingleDialog.OnDialogDismissListener {


    RegisterHandler registerHandler;
    AccountInfoHandler accountInfoHandler;
    LoginHandler loginHandler;

    @BindView(R2.id.country_code)
    TextView countryCode;
    @BindView(R2.id.country_code_layout)
    ViewGroup countryCodeLayout;
    @BindView(R2.id.phone_number)
    FormatEditText phoneNumber;
    @BindView(R2.id.retry_vcode)
    TextView retryVcode;
    @BindView(R2.id.vcode)
    EditText vcode;
    @BindView(R2.id.complete)
    TextView complete;
    @BindView(R2.id.switch_tv)
    TextView switchAccountTv;

    /**
     * Starting value of the countdown. The button shows 59 down to 1 and turns active again about
     * 59 seconds after a send.
     */
    public static final int COUNTDOWN_SECONDS = 60;

    /**
     * True from a send until the countdown ends. While it is set, onPhoneInput leaves the send
     * button alone, so editing the number cannot turn it back on mid-countdown.
     */
    private boolean sendingVcode = false;

    private List<CountryModel> countryList;
    private int countdownSeconds = COUNTDOWN_SECONDS;
    private Handler countdownHandler = new Handler();
    /**
     * Each run lowers countdownSeconds by one. While the value is still positive, it schedules the
     * next run one second later and shows the remaining seconds on a greyed button. At zero it
     * restores the retry label and colours, turns the button back on and clears sendingVcode. With
     * 60 as the start, the first run shows 59, and the 60th run reaches 0 and restores the button.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds = countdownSeconds - 1;
            if (countdownSeconds > 0) {
                countdownHandler.postDelayed(countdownRunnable, 1000);
                retryVcode.setText(getResources().getString(R.string.login_retry_send_num, countdownSeconds));
                retryVcode.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.color_313131));
                retryVcode.setBackgroundResource(R.drawable.btn_unable_bg);
            } else {
                retryVcode.setText(getResources().getString(R.string.login_retry_send));
                retryVcode.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.white));
                retryVcode.setBackgroundResource(R.drawable.btn_sms_vcode);
                if (!retryVcode.isEnabled()) {
                    retryVcode.setEnabled(true);
                }
                sendingVcode = false;
            }
        }
    };
    /**
     * Country dial code currently selected. It starts as the China code from resources and changes
     * only through onItemSelected.
     */
    private String countryCodeText;
    private String countryName;
    /**
     * Set by the social buttons. It decides which branch onResume takes when the WeChat flow
     * returns: login for an old account, or registration.
     */
    private boolean isOldAccountLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        accountInfoHandler = new AccountInfoHandler(this);
        loginHandler = new LoginHandler(this);
        initUI();
        ActivityTaskManager.getInstance().putActivity("RegisterActivity", this);
    }

    @Override
    public void onDestroy() {
        // Removes any pending countdown tick, so the runnable does not touch retryVcode after the
        // activity is gone. The QQ flag is also reset so it does not carry over.
        EventBus.getDefault().unregister(this);
        countdownHandler.removeCallbacks(countdownRunnable);
        QQAuthKeeper.setClickedFlag(this, false);
        super.onDestroy();
    }

    @Override
    public void initUI() {
        initializeToolbar();
        setTitle(getResources().getString(R.string.login_str_new_account_register));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(ContextCompat.getColor(this, R.color.white));
        countryList = new ArrayList<>();
        countryCodeText = getResources().getString(R.string.login_str_china_code);
        countryName = getResources().getString(R.string.login_str_china);
        showCountryCode(countryCodeText, countryName);
        updateCountryArrow(false);
        phoneNumber.setOnPhoneInputListener(this);
        retryVcode.setText(getResources().getString(R.string.login_str_retrieve_vcode));
        retryVcode.setTextColor(ContextCompat.getColor(this, R.color.login_color_a7a7a7));
        retryVcode.setBackgroundResource(R.drawable.btn_unable_bg);
        // The send and complete buttons start disabled. They are turned on only by onPhoneInput
        // and the code watcher below.
        retryVcode.setEnabled(false);
        complete.setBackgroundResource(R.drawable.btn_unable_bg);
        complete.setTextColor(ContextCompat.getColor(this, R.color.login_color_a7a7a7));
        complete.setEnabled(false);
        vcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (!TextUtils.isEmpty(vcode.getText().toString())) {
                        if (accountInfoHandler.isChinaCountryCode(countryCodeText)) {
                            if (accountInfoHandler.isValidPhone(phoneNumber.getText().toString().trim().replace(" ", ""))) {
                                enableCompleteButton();
                            } else {
                                disableCompleteButton();
                            }
                        } else {
                            if (accountInfoHandler.isDigits(phoneNumber.getText().toString().trim().replace(" ", ""))) {
                                enableCompleteButton();
                            } else {
                                disableCompleteButton();
                            }
                        }
                    } else {
                        disableCompleteButton();
                    }
                } else {
                    disableCompleteButton();
                }
            }
        });

        retryVcode.setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                sendVcode();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        countryCodeLayout.setOnClickListener(new View.OnClickListener(){
             @Override
             @SensorsDataInstrumented
             public void onClick(View view) {
                 showCountryDialog();
                 updateCountryArrow(true);
                 SensorsDataAutoTrackHelper.trackViewOnClick(view);
             }
        });
        // Logs the registration attempt with the full number, then validates through
        // checkAndSubmit.
        complete.setOnClickListener(new View.OnClickListener(){  // 注册
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsAnalyticsUitl.submitRegist(RegisterActivity.this, getFullPhoneNumber(phoneNumber.getText().toString()), "regist_phone", "phone");
                checkAndSubmit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The old-account WeChat switch is hidden when the stored old-account status is 0.
        if(UserInfoSPManager.getInstance().getOldAccountStatus() == 0){
            switchAccountTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOutsideTouch() {
        updateCountryArrow(false);
    }

    @Override
    public void onItemSelected(final CountryModel countryModel) {
        countryName = countryModel.getCountryName();
        this.countryCodeText = countryModel.getCountryNumber();
        showCountryCode(countryCodeText, countryName);
        updateCountryArrow(false);
    }

    private void showCountryDialog() {
        // The list is cleared and rebuilt from the string array each time the dialog opens, so
        // repeated opens do not add duplicates.
        countryList.clear();
        String[] countries = getResources().getStringArray(R.array.country_code_list_ch);
        for (String country : countries) {
            // Each array entry is split on '*' into name then code, so every entry must contain a
            // '*'. Otherwise s[1] throws ArrayIndexOutOfBoundsException.
            String[] s = country.split("\\*");
            String name = s[0];
            String code = s[1];
            CountryModel countryModel = new CountryModel(name, code);
            countryList.add(countryModel);
        }
        SingleCountryAdapter adapter = new SingleCountryAdapter(this, countryList, R.layout.item_dialog_single);
        SingleDialog dialog = new SingleDialog(this, adapter);
        dialog.setItemSelectedListener(this);
        dialog.setDismissListener(this);
        dialog.show();
    }

    private void updateCountryArrow(boolean up) {
        if (up) {
            countryCode.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.base_arrow_up), null);
        } else {
            countryCode.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.base_arrow_down), null);
        }
    }

    private void showCountryCode(String countryCode, String countryName) {
        this.countryCode.setText(countryCode + " " + "(" + countryName + ")");
    }

    @Override
    public void onPhoneInput(boolean hasFocus, int phoneLength, String phoneNumber) {
        if (hasFocus) {
            if (!sendingVcode) {
                if (accountInfoHandler.isChinaCountryCode(countryCodeText)) {
                    if (phoneLength == 11) {
                        if (accountInfoHandler.isValidPhone(phoneNumber)) {
                            enableRetryButton();
                        } else {
                            showToast(getResources().getString(R.string.login_str_phone_error));
                        }
                    } else {
                        disableRetryButton();
                    }
                } else {
                    if (phoneLength < 6) {
                        disableRetryButton();
                    } else {
                        if (accountInfoHandler.isDigits(phoneNumber)) {
                            enableRetryButton();
                        } else {
                            disableRetryButton();
                        }
                    }
                }
            }
        } else {
            disableRetryButton();
        }
    }

    /**
     * Does nothing but show a toast when the phone field is empty. Otherwise it sets sendingVcode
     * and requests an SMS for the full number, with countryName and the flags shown, the last one
     * taken from isDebugBuild.
     */
    private void sendVcode() {
        String phone = phoneNumber.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            sendingVcode = true;
            // The countdown starts only if the button is still enabled. The reset to 60 after
            // post() still comes before the first tick, because post() only queues the runnable on
            // the main thread, which is busy running this method.
            if (retryVcode.isEnabled()) {
                retryVcode.setEnabled(false);
                countdownHandler.post(countdownRunnable);
                countdownSeconds = COUNTDOWN_SECONDS;
            }
            // The request runs on an IO thread and calls back on the main thread. It is added to
            // mCompositeSubscription; its success callback does nothing here.
            mCompositeSubscription.add(LoginApiServiceProvider.getLoginApiService()
                    .sendVerifyCodeBySms(getFullPhoneNumber(phoneNumber.getText().toString()), countryName, "1", WBBuildConfig.isDebugBuild() ? "0" : "1")
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<JsonElement>() {
                        @Override
                        protected void onSuccess(JsonElement object, String msg) {

                        }

                        @Override
                        protected void onFail(int resultCode, String msg, JsonElement e) {
                            // On a server failure, focus moves to the code field and the server's
                            // message is shown, or a generic failure text when the message is
                            // empty.
                            vcode.requestFocus();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastManager.showText(msg);
                            } else {
                                ToastManager.showRes(R.string.request_failed);
                            }
                        }

                        @Override
                        protected void onException(Throwable throwable) {
                            ToastManager.showRes(R.string.request_failed);
                        }
                    }));
        } else {
            showToast(getResources().getString(R.string.login_please_input_phone));
        }
    }

    private void enableRetryButton() {
        retryVcode.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.white));
        retryVcode.setBackgroundResource(R.drawable.btn_sms_vcode);
        retryVcode.setEnabled(true);
    }

    private void disableRetryButton() {
        retryVcode.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.login_color_a7a7a7));
        retryVcode.setBackgroundResource(R.drawable.btn_unable_bg);
        retryVcode.setEnabled(false);
    }

    private void checkAndSubmit() {
        // Only checks that both fields are non-empty and shows a loading dialog; otherwise a toast
        // asks for the phone number and code.
        if (!TextUtils.isEmpty(phoneNumber.getText().toString()) && !TextUtils.isEmpty(vcode.getText().toString())) {
            showLoadingDialog();
        } else {
            showToast(getResources().getString(R.string.login_please_input_phone_vcode));
        }
    }

    private void enableCompleteButton() {
        complete.setBackgroundResource(R.drawable.btn_sms_vcode);
        complete.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.white));
        complete.setEnabled(true);
    }

    private void disableCompleteButton() {
        complete.setBackgroundResource(R.drawable.btn_unable_bg);
        complete.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.login_color_a7a7a7));
        complete.setEnabled(false);
    }

    @OnClick(R2.id.wechat_register)
    public void wechatRegister() {
        SensorsAnalyticsUitl.tryRegist(this, "wechat", "regist_phone");
        // Clears the QQ flag so onResume treats the return as a WeChat flow and may close the
        // loading dialog.
        QQAuthKeeper.setClickedFlag(this, false);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastManager.showTip(getString(R.string.tips_network_error));
            return;
        }
        if (!PackageInstallManager.isWeChatInstalled(this)) {
            ToastManager.showTip(getString(R.string.login_install_weixin_tips));
            return;
        }
        showLoadingDialog();
        isOldAccountLogin = false;
    }

    @OnClick(R2.id.qq_register)
    public void qqRegister() {
        SensorsAnalyticsUitl.tryRegist(this, "qq", "regist_phone");
        // The QQ flag is set before the checks. When a QQ flow returns, onResume then keeps the
        // loading dialog open until a LoginEvent or RegisterEvent closes it.
        QQAuthKeeper.setClickedFlag(this, true);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.tips_network_error));
            return;
        }
        if (!PackageInstallManager.isQqInstalled(this)) {
            showToast(getString(R.string.login_install_qq_tips));
            return;
        }
        showLoadingDialog(getResources().getString(R.string.login_logining));
        isOldAccountLogin = false;
    }

    @OnClick(R2.id.switch_tv)
    public void oldAccountSwitch() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.tips_network_error));
            return;
        }
        if (!PackageInstallManager.isWeChatInstalled(this)) {
            showToast(getString(R.string.login_install_weixin_tips));
            return;
        }
        showLoadingDialog(getResources().getString(R.string.login_logining));
        // Marks the flow as old-account, so onResume runs the WeChat code through
        // loginHandler.checkWeixinLogin instead of the registration branch.
        isOldAccountLogin = true;
        SensorsAnalyticsUitl.clickWithSource(this, "old_user_change_wx", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with null data is treated as a cancelled WeChat flow: the attempt is logged,
        // the dialog is closed and a cancel tip is shown.
        if (data == null) {
            SensorsAnalyticsUitl.clickWithSource(this, "try_regist_wechat", "wechat");
            dismissLoadingDialog();
            ToastManager.showTip(getResources().getString(R.string.login_wx_cancel));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The whole return-from-authorization check is skipped when isSkipAuthCheck is set.
        if(!AppInfoSPManager.getInstance().isSkipAuthCheck()) {
            if (isOldAccountLogin) {
                if (!TextUtils.isEmpty(WeixinAuthKeeper.getWeixinCode(getApplicationContext()))) {
                    if (loginHandler.checkWeixinLogin()) {
                        SensorsAnalyticsUitl.submitRegist(this, null, "login_social", "wechat");
                    }
                    // The stored WeChat code is cleared after use, so a later onResume does not
                    // process the same code again.
                    WeixinAuthKeeper.saveWeixinCode(getApplicationContext(), null);
                } else {
                    dismissLoadingDialog();
                }
            } else {
                if (!TextUtils.isEmpty(WeixinAuthKeeper.getWeixinCode(getApplicationContext()))) {
                    SensorsAnalyticsUitl.submitRegist(this, null, "regist_social", "wechat");
                    WeixinAuthKeeper.saveWeixinCode(getApplicationContext(), null);
                } else if (!QQAuthKeeper.isClickedFlag(this)) {
                    dismissLoadingDialog();
                }
            }
        }
    }

    /**
     * Called by EventBus on the main thread, which it picks by this method name. On success, type
     * "wx" or "tx" sets the matching login flag before the event goes to
     * AccountInfoHandler.requestLogin. A failed event only closes the loading dialog.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.isSuccess()) {
            if ("wx".equals(loginEvent.getType())) {
                UserInfoSPManager.getInstance().setWxLogin(true);
            } else if ("tx".equals(loginEvent.getType())) {
                UserInfoSPManager.getInstance().setTxLogin(true);
            }
            accountInfoHandler.requestLogin(loginEvent);
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Called by EventBus on the main thread. A successful event goes to
     * AccountInfoHandler.requestRegister, and a failed one closes the loading dialog.
     */
    public void onEventMainThread(RegisterEvent registerEvent) {
        if (registerEvent.isSuccess()) {
            accountInfoHandler.requestRegister(registerEvent);
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Joins the selected dial code and the typed number after removing spaces from both. For
     * example "+1" and "123 4567 8901" give "+112345678901". Used both for the SMS request and for
     * analytics.
     */
    private String getFullPhoneNumber(String numberStr) {
        return countryCodeText.trim().replaceAll(" ", "") + numberStr.trim().replaceAll(" ", "");
    }
}
