/*
 * An ARouter-routed screen that takes a country code, a phone number and an SMS verification code,
 * then logs in, binds, checks, verifies or sets a phone depending on loginType. onCreate resolves
 * loginType from the intent, binds views, sets up the toolbar and wires listeners; onResume loads
 * the country list and fills a default country once. onPhoneInput enables the send-code button
 * when the number passes its checks. After a successful send, a one-second Handler countdown keeps
 * that button disabled, and codeSent tracks the countdown. The code field's watcher enables the
 * complete button, and submitLogin routes to the server call for the current type. The change flow
 * opens a second instance in TYPE_SET_PHONE mode, and that instance's successful bind posts a
 * BindPhoneEvent that closes the first.
 */
package com.zalvotec.who.login.activity;

import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.manager.ActivityTaskManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.login.FrozenResult;
import com.zalvotec.sdk.psm.login.LoginType;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.R2;
import com.zalvotec.who.login.adapter.SingleCountryAdapter;
import com.zalvotec.who.login.bean.CountryModel;
import com.zalvotec.who.login.event.BindPhoneEvent;
import com.zalvotec.who.login.service.LoginApiServiceProvider;
import com.zalvotec.who.login.widget.FormatEditText;
import com.zalvotec.who.login.widget.MaterialEditText;
import com.zalvotec.who.login.widget.SingleDialog;
import com.zalvotec.widget.FakeBoldSpan;
import com.zalvotec.widget.Spanny;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached through the ARouter path /sms/enter. The activity itself is the country dialog's
 * selection and dismiss listener and the phone field's input listener.
 */
@Route(path = "/sms/enter")
public class SMSActivity extends BaseLoginActivity implements SingleDialog.OnItemSelectedListener<CountryModel>,
        FormatEditText.OnPhoneInputListener, SingleDialog.OnDialogDismissListener {
    /**
     * 手机短信验证登录
     */
    public static final int TYPE_PHONE_LOGIN = 1;
    /**
     * 绑定手机号
     */
    public static final int TYPE_BIND_PHONE = 2;
    /**
     * Checks phone and code with the server and finishes on success. Back is swallowed in this
     * mode and the navigation icon is hidden.
     */
    public static final int TYPE_CHECK_PHONE = 3;
    /**
     * 验证原手机号后打开绑定新手机号界面
     */
    public static final int TYPE_CHANGE_PHONE = 4;
    /**
     * 绑定新手机号
     */
    public static final int TYPE_SET_PHONE = 5;
    /**
     * Intent key for loginType. The generated injector reads the same key, and
     * verifyPhoneAndOpenBind sets it when opening the set-phone screen.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * Package-private so the generated injector can assign it. It stays 0 when no type extra
     * arrives, which onCreate turns into TYPE_PHONE_LOGIN.
     */
    @Autowired(name = "type")
    int loginType;
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null until that call.
     */
    @BindView(R2.id.layout_username_login)
    LinearLayout layoutUsernameLogin;
    @BindView(R2.id.tv_second_title)
    TextView tvSecondTitle;
    @BindView(R2.id.layout_root)
    LinearLayout layoutRoot;
    @BindView(R2.id.layout_qq)
    LinearLayout layoutQq;
    @BindView(R2.id.wechat_login)
    ImageView weChatLogin;
    @BindView(R2.id.qq_login)
    ImageView qqLogin;
    @BindView(R2.id.login_parent)
    RelativeLayout loginParent;
    /**
     * True from a successful code send until the countdown reaches zero. While set, onPhoneInput
     * returns early, so typing cannot re-enable the send button mid-countdown.
     */
    private boolean codeSent = false;
    private int countdownSeconds = 60;
    /**
     * Created on the thread constructing the activity, so countdown ticks run there and may touch
     * views. onDestroy clears its queue.
     */
    private Handler countdownHandler = new Handler();
    /**
     * Each run is one tick: decrement, then either repost in one second showing the remaining
     * count, or restore the button. Trace from 60: the first run, posted without delay, shows 59.
     * Each later run, a second apart, shows one less. The 60th run reaches 0, re-enables the
     * button and clears codeSent about 59 seconds after the send.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                countdownHandler.postDelayed(countdownRunnable, 1000);
                retryVcodeButton.setText(getResources().getString(R.string.login_retry_send_num, countdownSeconds));
                retryVcodeButton.setTextColor(ContextCompat.getColor(SMSActivity.this, R.color.color_313131));
                retryVcodeButton.setBackgroundResource(R.drawable.btn_unable_bg);
            } else {
                retryVcodeButton.setText(getResources().getString(R.string.login_retry_send));
                retryVcodeButton.setTextColor(ContextCompat.getColor(SMSActivity.this, R.color.white));
                retryVcodeButton.setBackgroundResource(R.drawable.btn_sms_vcode);
                if (!retryVcodeButton.isEnabled()) {
                    retryVcodeButton.setEnabled(true);
                }
                codeSent = false;
            }
        }
    };
    /**
     * 选择区号
     */
    private RelativeLayout countryCodeLayout;
    /**
     * Found with findViewById in initUI rather than by ButterKnife, so they are null until initUI
     * runs.
     */
    private TextView countryName;
    private TextView countryCode;
    private FormatEditText phoneInput;
    /**
     * 获取验证码
     */
    private TextView retryVcodeButton;
    private MaterialEditText vcodeInput;
    private TextView completeButton;
    /**
     * Country name and code pairs. The list is created empty in onCreate and filled once by
     * loadCountryList.
     */
    private List<CountryModel> countryList;
    /**
     * Lets onResume write the default country only once, so a choice made in the dialog survives
     * later resumes.
     */
    private boolean firstResume = true;

    /**
     * Sends the full phone, the code, the caller's mode string, the device id and the trimmed
     * country code text to the bind endpoint, keeping the subscription in mCompositeSubscription.
     * Success broadcasts BindPhoneEvent(true) and finishes; failures only toast.
     */
    private void submitPhoneBinding(final String receivePhoneNum, String vcode, String celln) {
        mCompositeSubscription.add(LoginApiServiceProvider.getLoginApiService()
                .bindPhoneNumber(receivePhoneNum, vcode, celln, AppRuntimeManager.getDeviceId(),
                        countryCode.getText().toString().trim())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement result, String msg) {
                        // Posted before finish so a TYPE_CHANGE_PHONE instance registered with
                        // EventBus receives it and closes too.
                        final BindPhoneEvent bindPhoneEvent = new BindPhoneEvent(true);
                        EventBus.getDefault().post(bindPhoneEvent);
                        // Prefers the server message and falls back to a bundled string when it is
                        // empty.
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2440));
                        }
                        SMSActivity.this.finish();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        // An empty failure message shows nothing.
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        showToast(getResources().getString(R.string.request_failed));
                    }
                })
        );
    }

    /**
     * Verifies the current phone using the fixed mode string "celln". On success it opens another
     * SMSActivity in TYPE_SET_PHONE mode instead of finishing, so this screen stays underneath
     * until the new one's BindPhoneEvent closes it.
     */
    private void verifyPhoneAndOpenBind(final String receivePhoneNum, String vcode) {
        mCompositeSubscription.add(LoginApiServiceProvider.getLoginApiService()
                .changeVerifyCode(receivePhoneNum, vcode, "celln", AppRuntimeManager.getDeviceId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement result, String msg) {
                        ToastManager.show(msg);
                        Intent intent = new Intent(SMSActivity.this, SMSActivity.class);
                        intent.putExtra(EXTRA_TYPE, TYPE_SET_PHONE);
                        startActivity(intent);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        showToast(getResources().getString(R.string.request_failed));
                    }
                })
        );
    }

    /**
     * Writes the title in bold into the secondary title view when that view is visible, otherwise
     * into the normal activity title. tvSecondTitle must already be bound.
     */
    private void setToolbarTitle(int res) {
        if (tvSecondTitle.getVisibility() == View.VISIBLE) {
            tvSecondTitle.setText(new Spanny().appendSpan(getResources().getString(res), new FakeBoldSpan()));
        } else {
            setTitle(res);
        }
    }

    /**
     * Acts on completeButton, giving it the active background and white text and making it
     * clickable. Only the code field's watcher calls it.
     */
    private void enableVcodeButton() {
        completeButton.setBackgroundResource(R.drawable.btn_sms_vcode);
        completeButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        completeButton.setEnabled(true);
    }

    /**
     * The greyed, non-clickable completeButton state, which initUI also sets at start.
     */
    private void disableVcodeButton() {
        completeButton.setBackgroundResource(R.drawable.btn_unable_bg);
        completeButton.setTextColor(ContextCompat.getColor(this, R.color.login_color_a7a7a7));
        completeButton.setEnabled(false);
    }

    /**
     * The arrow beside the country code points up while the country dialog is open and down
     * otherwise. The relative drawable sits on the end side of the text.
     */
    private void updateCountryArrow(boolean isUp) {
        if (isUp) {
            countryCode.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.base_arrow_up), null);
        } else {
            countryCode.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.base_arrow_down), null);
        }
    }

    /**
     * Linear scan for the first entry whose number equals the code exactly. It returns the default
     * when the list is null, empty or has no match, so before loadCountryList fills the list it
     * always returns the default.
     */
    private String getCountryNameByCode(String countryCode, String defaultCountryValue) {
        if (this.countryList != null && this.countryList.size() > 0) {
            for (CountryModel countryModel : this.countryList) {
                if (TextUtils.equals(countryCode, countryModel.getCountryNumber())) {
                    return countryModel.getCountryName();
                }
            }
        }
        return defaultCountryValue;
    }

    /**
     * Trims both parts, removes every space, and joins them with the code first. For example, code
     * text "+886" and input "912 345 678" give "+886912345678". The code text is used as
     * displayed, including any sign.
     */
    private String buildFullPhone(String phone) {
        return countryCode.getText().toString().trim().replaceAll(" ", "")
                + phone.trim().replaceAll(" ", "");
    }

    /**
     * The early return keeps repeated onResume calls from adding duplicates. countryList must be
     * non-null, which onCreate ensures. Each entry must hold a name and a code separated by an
     * asterisk; an entry without one makes each[1] throw ArrayIndexOutOfBoundsException.
     */
    private void loadCountryList() {
        if (!countryList.isEmpty()) {
            return;
        }
        String[] countryCodes = getResources().getStringArray(R.array.country_code_list_ch);

        for (String countryCode : countryCodes) {
            // The asterisk is escaped because split takes a regular expression.
            String[] each = countryCode.split("\\*");
            String name = each[0];
            String code = each[1];
            CountryModel model = new CountryModel(name, code);
            countryList.add(model);
        }
    }

    /**
     * Requests an SMS code for the full phone and the displayed country name; the last argument
     * differs between debug and release builds. An empty phone field only shows a prompt toast.
     */
    private void sendVcode() {
        String phone = phoneInput.getText().toString();

        if (!TextUtils.isEmpty(phone)) {
            mCompositeSubscription.add(LoginApiServiceProvider.getLoginApiService()
                    .sendVerifyCodeBySms(this.buildFullPhone(phoneInput.getText().toString()),
                            countryName.getText().toString(), "1",
                            (WBBuildConfig.isDebugBuild() ? "0" : "1"))
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<JsonElement>() {
                        @Override
                        protected void onSuccess(JsonElement result, String msg) {
                            SMSActivity.this.showResultToast(true, WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2441));
                            // Once set, onPhoneInput stops changing the send button until the
                            // countdown clears this flag.
                            codeSent = true;
                            // Only an enabled button starts a countdown. A success arriving while
                            // a countdown runs therefore posts no second runnable, which would
                            // double the tick rate.
                            if (retryVcodeButton.isEnabled()) {
                                retryVcodeButton.setEnabled(false);
                                countdownHandler.post(countdownRunnable);
                                // post only queues the runnable on the handler's looper. When this
                                // callback runs on that same thread, the reset to 60 happens
                                // before the first tick, even if the previous countdown ended at
                                // 0.
                                countdownSeconds = 60;
                            }
                        }

                        @Override
                        protected void onFail(int code, String msg, JsonElement data) {
                            vcodeInput.requestFocus();
                            /*
                             * 被封禁的处理
                             * */
                            if (code == 20013) {
                                try {
                                    String button = data.getAsJsonObject().get("button").getAsString();
                                    String opt = data.getAsJsonObject().get("opt").getAsString();
                                    FrozenResult frozenResult = new FrozenResult();
                                    frozenResult.message = msg;
                                    frozenResult.button = button;
                                    frozenResult.frozenOpt = opt;
                                    frozenResult.loginType = LoginType.PHONE_NUM;
                                    accountFrozen(frozenResult);
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The server message goes into the coloured result toast. Without one,
                            // the generic request-failed text is shown.
                            if (!TextUtils.isEmpty(msg)) {
                                showResultToast(false, msg);
                            } else {
                                showToast(getResources().getString(R.string.request_failed));
                            }
                        }

                        @Override
                        protected void onException(Throwable e) {
                            showToast(getResources().getString(R.string.request_failed));
                        }
                    }));
        } else {
            showToast(getResources().getString(R.string.login_please_input_phone));
        }
    }

    /**
     * Active and inactive states of the send-code button. onPhoneInput picks between them from
     * focus and number validity.
     */
    private void enableRetryButton() {
        retryVcodeButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        retryVcodeButton.setBackgroundResource(R.drawable.btn_sms_vcode);
        retryVcodeButton.setEnabled(true);
    }

    private void disableRetryButton() {
        retryVcodeButton.setTextColor(ContextCompat.getColor(this, R.color.login_color_a7a7a7));
        retryVcodeButton.setBackgroundResource(R.drawable.btn_unable_bg);
        retryVcodeButton.setEnabled(false);
    }

    /**
     * Builds a fresh adapter and dialog on every open. Choosing an item and touching outside both
     * put the country arrow back down.
     */
    private void showCountryDialog() {
        if (countryList.isEmpty()) {
            loadCountryList();
        }

        SingleCountryAdapter adapter = new SingleCountryAdapter(this, countryList, R.layout.item_dialog_single);
        SingleDialog dialog = new SingleDialog(this, adapter);
        dialog.setItemSelectedListener(this);
        dialog.setDismissListener(this);
        dialog.show();
    }

    /**
     * Chooses the title by loginType; bind and set share the bind-phone title, and a value outside
     * the five constants leaves the title unchanged. This runs after ButterKnife binding because
     * setToolbarTitle reads tvSecondTitle.
     */
    private void setupToolbarByType() {
        switch (loginType) {
            case TYPE_BIND_PHONE:
                setToolbarTitle(R.string.login_str_bind_phone);
                break;
            case TYPE_PHONE_LOGIN:
                setToolbarTitle(R.string.login_str_phone_login);
                break;
            case TYPE_SET_PHONE:
                setToolbarTitle(R.string.login_str_bind_phone);
                break;
            case TYPE_CHECK_PHONE:
                setToolbarTitle(R.string.login_str_check_phone);
                break;
            case TYPE_CHANGE_PHONE:
                setToolbarTitle(R.string.login_str_change_phone);
                break;
        }
        // The check screen gets no back, matching onBackPressed ignoring back for that type.
        if (loginType != TYPE_CHECK_PHONE) {
            setNavigationIconCus(R.drawable.icon_toolbar_back);
        } else {
            setNavigationIconVisible(View.GONE);
        }
        setNavigationClickListener(this);
        setToolbarBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Takes the name and code from two fixed string resources, not from countryList.
     */
    private void fillDefaultCountry() {
        countryName.setText(getResources().getString(R.string.login_str_tw));
        countryCode.setText(getResources().getString(R.string.login_str_tw_code));
    }

    /**
     * Wires the three clickable controls. Each handler reports the click to the Sensors Data
     * tracker after its own work.
     */
    private void bindClickListeners() {
        /* 发送验证码 */
        retryVcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                vcodeInput.requestFocus();
                sendVcode();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        countryCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                showCountryDialog();
                // The arrow turns up after the dialog is shown; onItemSelected or onOutsideTouch
                // turns it back down.
                updateCountryArrow(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                submitLogin();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 校验手机号
     */
    private void checkPhoneBinding(String receivePhoneNum, String vcode) {
        // Server check of phone and code; success toasts and finishes. Unlike the other flows, a
        // failure toasts msg even when it is empty.
        mCompositeSubscription.add(LoginApiServiceProvider.getLoginApiService()
                .checkPhoneNumber(receivePhoneNum, vcode)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement result, String msg) {
                        showToast(msg);
                        finish();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        showToast(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        showToast(getResources().getString(R.string.request_failed));
                    }
                })
        );
    }

    /**
     * 按页面类型提交手机号和验证码
     */
    private void submitLogin() {
        // completeButton's state is recalculated only when the code field changes, so the phone
        // field may have been emptied since; this guard catches that.
        if (TextUtils.isEmpty(phoneInput.getText().toString())
                || TextUtils.isEmpty(vcodeInput.getText().toString())) {
            showToast(getResources().getString(R.string.login_please_input_phone_vcode));
            return;
        }
        switch (loginType) {
            // The loading dialog is shown first, then the full phone and code go to the base
            // class's ssoHandler before login with PHONE_NUM.
            case TYPE_PHONE_LOGIN:
                showLoadingDialog(getResources().getString(R.string.login_logining));
                ssoHandler.setPhoneParams(buildFullPhone(phoneInput.getText().toString()), vcodeInput.getText().toString());
                ssoHandler.login(LoginType.PHONE_NUM);
                break;
            case TYPE_BIND_PHONE:
                // Bind and set differ only in the third argument, "celln" versus "celln2"; both
                // finish the screen on success.
                String unauthorized_bind = "celln";
                submitPhoneBinding(this.buildFullPhone(phoneInput.getText().toString()),
                        vcodeInput.getText().toString(), unauthorized_bind);
                break;
            case TYPE_SET_PHONE:
                String authorized_bind = "celln2";
                submitPhoneBinding(this.buildFullPhone(phoneInput.getText().toString()),
                        vcodeInput.getText().toString(), authorized_bind);
                break;
            case TYPE_CHECK_PHONE:
                String receiveVcode = vcodeInput.getText().toString();
                String receivePhoneNum = this.buildFullPhone(phoneInput.getText().toString());
                checkPhoneBinding(receivePhoneNum, receiveVcode);
                break;
            case TYPE_CHANGE_PHONE:
                // Reuses the locals declared in the TYPE_CHECK_PHONE case, since all switch cases
                // share one scope. They must be assigned here because those declarations did not
                // run on this path.
                receivePhoneNum = this.buildFullPhone(phoneInput.getText().toString());
                receiveVcode = vcodeInput.getText().toString();
                verifyPhoneAndOpenBind(receivePhoneNum, receiveVcode);
                break;
        }
    }

    @Override
    public void onItemSelected(final CountryModel model) {
        String name = model.getCountryName();
        String code = model.getCountryNumber();
        countryName.setText(name);
        countryCode.setText(code);
        updateCountryArrow(false);
    }

    // callback from Dialog
    @Override
    public void onOutsideTouch() {
        // Dismissing by touching outside selects nothing, so only the arrow is reset.
        updateCountryArrow(false);
    }

    /**
     * Shows a long toast. Below Android 11 (API 30) it uses the custom top-aligned, full-width
     * layout, with the failure colour when type is false. On newer versions the standard toast
     * with the plain message is shown.
     */
    public void showResultToast(boolean type, String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View view = View.inflate(this, R.layout.layout_login_toast, null);
            if (!type) {
                view.setBackgroundColor(getResources().getColor(R.color.login_color_FB4E75));
            }
            // The cast requires the root of layout_login_toast to be a TextView.
            TextView content = (TextView) view;
            content.setText(message);
            toast.setView(view);
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        }
        toast.show();
    }

    @Override
    public void onPhoneInput(boolean hasFocus, int length, String contents) {
        if (!hasFocus) {
            disableRetryButton();
        } else {
            if (codeSent) {
                return;
            }

            // When isChinaCode accepts the code, the number must be exactly 11 long and pass
            // isValidPhoneNumber. An 11-character number that fails only toasts an error and
            // leaves the button as it was. Other codes need at least 6 characters, all numeric: 5
            // characters disable the button, and 6 digits enable it.
            if (isChinaCode(countryCode.getText().toString())) {
                if (length != 11) {
                    disableRetryButton();
                } else if (this.isValidPhoneNumber(contents)) {
                    enableRetryButton();
                } else {
                    showToast(getResources().getString(R.string.login_str_phone_error));
                }
            } else {
                if (length < 6) {
                    disableRetryButton();
                } else if (isNumeric(contents)) {
                    enableRetryButton();
                } else {
                    disableRetryButton();
                }
            }
        }
    }

    @Override
    public void initUI() {
        countryCodeLayout = (RelativeLayout) findViewById(R.id.country_code_layout);
        countryName = (TextView) findViewById(R.id.country);
        countryCode = (TextView) findViewById(R.id.country_code);
        updateCountryArrow(false);
        phoneInput = (FormatEditText) findViewById(R.id.input_phone);
        phoneInput.setOnPhoneInputListener(this);
        retryVcodeButton = (TextView) findViewById(R.id.retry_vcode);
        retryVcodeButton.setText(getResources().getString(R.string.login_str_retrieve_vcode));
        retryVcodeButton.setTextColor(ContextCompat.getColor(this, R.color.login_color_a7a7a7));
        retryVcodeButton.setBackgroundResource(R.drawable.btn_unable_bg);
        retryVcodeButton.setEnabled(false);

        vcodeInput = (MaterialEditText) findViewById(R.id.input_vcode);

        completeButton = (TextView) findViewById(R.id.complete);
        completeButton.setBackgroundResource(R.drawable.btn_unable_bg);
        completeButton.setTextColor(ContextCompat.getColor(this, R.color.login_color_a7a7a7));
        completeButton.setEnabled(false);

        // Enables completeButton only when the code field is non-empty and the phone, with spaces
        // removed, passes isValidPhoneNumber for an isChinaCode code or isNumeric for any other.
        // The length rules of onPhoneInput are not applied here.
        vcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    if (!TextUtils.isEmpty(vcodeInput.getText().toString())) {
                        if (isChinaCode(countryCode.getText().toString())) {
                            WBLogger.d("phone: " + buildFullPhone(phoneInput.getText().toString()));
                            if (isValidPhoneNumber(phoneInput.getText().toString().trim().replaceAll(" ", ""))) {
                                enableVcodeButton();
                            } else {
                                disableVcodeButton();
                            }
                        } else {
                            if (isNumeric(phoneInput.getText().toString().trim().replaceAll(" ", ""))) {
                                enableVcodeButton();
                            } else {
                                disableVcodeButton();
                            }
                        }

                    } else {
                        disableVcodeButton();
                    }
                } else {
                    disableVcodeButton();
                }
            }
        });

        // The username login entry is visible only in debug builds, though its click handler below
        // is attached in every build.
        if (!WBBuildConfig.isDebugBuild()) {
            layoutUsernameLogin.setVisibility(View.GONE);
        } else {
            layoutUsernameLogin.setVisibility(View.VISIBLE);
        }

        layoutUsernameLogin.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SMSActivity.this, UserNameLoginActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // INVISIBLE hides loginParent but keeps its space in the layout for the bind, change and
        // set types; login and check show it.
        loginParent.setVisibility((loginType == TYPE_BIND_PHONE || loginType == TYPE_CHANGE_PHONE
                || loginType == TYPE_SET_PHONE) ? View.INVISIBLE : View.VISIBLE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            SensorsAnalyticsUitl.cancelRegist(this, "try_login_wechat", "wechat");
            dismissLoadingDialog();
            ToastManager.showRes(R.string.login_wx_cancel);
        }
    }

    @Override
    public void onBackPressed() {
        if (loginType == TYPE_BIND_PHONE) {
            if (!ActivityTaskManager.getInstance().isEmpty()) {
                ActivityTaskManager.getInstance().finishAll();
            }
        } else if (loginType == TYPE_CHECK_PHONE) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        ARouter.getInstance().inject(this);
        // Trace: with no type extra the injector keeps the default 0, and this line reads the same
        // key again with TYPE_PHONE_LOGIN as default, giving 1. An explicit type of 0 also becomes
        // 1.
        if (loginType == 0) {
            loginType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PHONE_LOGIN);
        }
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initializeToolbar();
        setupToolbarByType();
        countryList = new ArrayList<>();
        initUI();
        bindClickListeners();
        // Registered under a fixed key, so bind mode's onBackPressed closes it along with the
        // other tracked activities.
        ActivityTaskManager.getInstance().putActivity("SMSActivity", this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every queued countdown tick, so the runnable cannot touch this activity's views
        // after destruction. The unregister pairs with the register in onCreate.
        countdownHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread by its method name. The event's flag is not read, so
     * any BindPhoneEvent closes a TYPE_CHANGE_PHONE screen and is ignored by other types.
     */
    public void onEventMainThread(BindPhoneEvent event) {
        if (TYPE_CHANGE_PHONE == loginType) {//原手机号验证成功，设置绑定成功后要销毁原来的验证界面
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCountryList();
        if (firstResume) {
            fillDefaultCountry();
            firstResume = false;
        }
    }
}
