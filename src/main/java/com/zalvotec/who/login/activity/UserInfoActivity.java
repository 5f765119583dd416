/*
 * Collects a user's profile after sign-in (nickname, gender, birthday and an uploaded avatar) and
 * sends it to the server in one call. Launch extras decide whether a skip action is shown and
 * whether stored profile values prefill the form. The avatar goes from the image picker to a cloud
 * upload, then into avatarUrl and avatarKey. A ShowAvatarEvent posted on the default EventBus then
 * comes back to this same activity, which draws the image. The name field, the date label and
 * avatarUrl together pick the confirm button's background, and this is rechecked after each of
 * them changes. Skip and a successful submit both open the main screen and finish this one once
 * navigation arrives.
 */
package com.zalvotec.who.login.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.google.gson.JsonElement;
import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.manager.ActivityTaskManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.KeyboardUtil;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.TimePickerDialog;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.event.ShowAvatarEvent;
import com.zalvotec.who.login.service.LoginApiServiceProvider;
import com.zalvotec.widget.timepicker.data.Type;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, TextWatcher, DialogInterface.OnDismissListener {

    /**
     * Intent extra keys written by start and read back by handleIntent; the two sides must use the
     * same keys.
     */
    private static final String CAN_SKIP_KEY      = "can_skip";
    private static final String DISPLAY_AVATAR_KEY = "display_avatar";

    @BindView(R.id.upload_header)                RelativeLayout uploadHeader;           //头像点击区域
    @BindView(R.id.sex_radio_group)              RadioGroup radioGroup;                 //性别 单选组
    @BindView(R.id.user_avatar)                  ImageView avatar;                      //上传头像按钮
    @BindView(R.id.username_et)                  EditText userNameEt;                   //昵称
    @BindView(R.id.date)                         TextView date;                         //日期
    @BindView(R.id.confirm)                      Button confirmBtn;                     //确定按钮
    @BindView(R.id.modify)                       TextView modify;                       //修改头像按钮
    @BindView(R.id.header_img)                   RelativeLayout headerImg;              //头像整体区域
    @BindView(R.id.big_user_icon)                ImageView bigImg;                      //头像显示区域
    @BindView(R.id.parent)                       LinearLayout parentLayout;

    /**
     * Set only in submitUserInfo, to "m" or "f", and read later by the success callback when it
     * stores the gender.
     */
    String sex;
    private boolean canSkip; // 是否可以跳过
    private boolean displayAvatar = true; // 是否显示头像
    /**
     * Starts at the current time, so skipping without picking a date reports today's date, and the
     * picker opens on today unless a stored birthday was loaded.
     */
    private long birthTime = System.currentTimeMillis(); // 生日时间戳
    /**
     * Large-image address of the avatar; whether it is empty decides both the confirm button style
     * and whether submission may go ahead.
     */
    private String avatarUrl;
    /**
     * Holds the small-image address, filled from the stored small icon or from
     * QiniuUtils.getSmallImageUrl.
     */
    private String avatarKey;

    /**
     * With isClearTop, activities above an existing instance in the task are cleared before it is
     * shown.
     */
    public static void start(Context context,boolean canSkip, boolean displayAvatar,boolean isClearTop) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(CAN_SKIP_KEY,canSkip);
        intent.putExtra(DISPLAY_AVATAR_KEY,displayAvatar);
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initializeToolbar();
        handleIntent();
        setupToolbar();
        initViews();
        ActivityTaskManager.getInstance().putActivity("UserInfoActivity",this);
    }

    private void handleIntent() {
        // Missing extras default to true, so a plain launch shows the skip action and prefills
        // from stored values.
        canSkip = getIntent().getBooleanExtra(CAN_SKIP_KEY,true);
        displayAvatar = getIntent().getBooleanExtra(DISPLAY_AVATAR_KEY,true);
    }

    private void setupToolbar() {
        // 设置导航标题
        setTitle(R.string.login_user_info_title);
        // With the navigation icon hidden, swipe-back off and the back key intercepted, skip (when
        // allowed) and confirm are the exits this screen offers.
        setNavigationIconVisible(View.GONE);
        // 处理是否可以跳过
        if (canSkip) {
            setRightActionVisible(View.VISIBLE);
            setRightAction(getResources().getString(R.string.login_title_skip));
            setRightActionColor(R.color.color_666666);
            // 点击右侧后跳过
            setRightActionClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The skip path only reports analytics and leaves; nothing is sent to the
                    // server or stored locally.
                    SensorsAnalyticsUitl.skipProfile(UserInfoActivity.this, UserInfoSPManager.getInstance().getUsername(), "m", "profile_guide");
                    SensorsAnalyticsUitl.changeUserProfile(UserInfoActivity.this, TimeFormatter.formatDate(birthTime), "regist", "2");
                    navigateToMain();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void initViews() {
        // 设置点击事件
        avatar.setOnClickListener(this);
        // 设置输入框
        userNameEt.addTextChangedListener(this);
        confirmBtn.setOnClickListener(this);
        modify.setOnClickListener(this);
        uploadHeader.setOnClickListener(this);
        // 监听性别选择
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (i == R.id.male) {
                    ((RadioButton) radioGroup.findViewById(R.id.male)).setChecked(true);
                } else {
                    ((RadioButton) radioGroup.findViewById(R.id.female)).setChecked(true);
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
            }
        });

        // Prefill loads the image from the stored large icon, sets the name with the cursor at its
        // end, and parses the birthday into birthTime, so the picker opens on it and a submit
        // without picking sends it again.
        if(displayAvatar){
            avatarUrl = UserInfoSPManager.getInstance().getLargeIconUrl();
            avatarKey = UserInfoSPManager.getInstance().getSmallIconUrl();
            ImageLoaderUtils.loadCenterCroppedRoundedImage(UserInfoActivity.this, avatarUrl, bigImg, ViewUtils.dp2px(UserInfoActivity.this, 8));
            userNameEt.setText(UserInfoSPManager.getInstance().getUsername());
            userNameEt.setSelection(userNameEt.getText().length());
            headerImg.setVisibility(View.VISIBLE);
            String birthday = UserInfoSPManager.getInstance().getBirthday();
            // An empty stored birthday leaves the date label empty and birthTime at the current
            // time.
            if (!TextUtils.isEmpty(birthday)) {
                birthTime = TimeFormatter.parseDefaultDate(birthday);
                date.setText(TimeFormatter.formatDateString(birthday));
            }
        }

        date.setOnClickListener(view -> showDatePicker(view));

        //设置头像框的宽高
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) uploadHeader.getLayoutParams();
        // Makes the avatar area a square as wide as the screen minus 38dp on each side; for
        // example, a 1080px screen at 3x density gives 1080 - 2 * 114 = 852px for both width and
        // height.
        layoutParams.width = ScreenUtil.getScreenWidth(this) - (ViewUtils.dp2px(this,38) * 2);
        layoutParams.height = ScreenUtil.getScreenWidth(this) - (ViewUtils.dp2px(this,38) * 2);
        uploadHeader.setLayoutParams(layoutParams);

        //点击整体布局键盘消失
        parentLayout.setOnClickListener(view -> hideKeyboardOnClick(view));
    }

    @SensorsDataInstrumented
    private void showDatePicker(View view) {
        // The picker is rebuilt on each tap from the current birthTime, so it reopens on the last
        // chosen date.
        buildDatePicker(birthTime).show(getSupportFragmentManager(), "1");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private TimePickerDialog buildDatePicker(long time) {
        Calendar calendar = Calendar.getInstance();
        // The lower bound is January 1 of the year 100 years before the current one, keeping the
        // current time of day. The upper bound set below is now, so a future birthday cannot be
        // chosen.
        calendar.set(Calendar.getInstance().get(Calendar.YEAR) - 100, Calendar.JANUARY, 1);
        return new TimePickerDialog.Builder(this)
                .setCancelText(getString(R.string.basic_base_cancel))
                .setSureText(getString(R.string.basic_base_confirm))
                .setYearLabel("")
                .setMonthLabel("")
                .setDayLabel("")
                .setCyclic(true)
                .setWidth(ViewUtils.dp2px(this, 300))
                .setHeight(ViewUtils.dp2px(this, 300))
                .setMinDate(calendar.getTimeInMillis())
                .setCurrentDate(time)
                .setMaxDate(Calendar.getInstance().getTime().getTime())
                .setBackgroundColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setDividerColor(getResources().getColor(R.color.color_80333333))
                .setTextColor(getResources().getColor(R.color.color_333333))
                .setTextSize(18)
                .setBackgroundColor(0)
                .setOnDateSetListener((fragment, millis) -> onBirthTimeSelected(fragment, millis))
                .create();
    }

    /**
     * Stores and shows the picked time, then restyles confirm: the pressed background while the
     * name, date label or avatarUrl is empty, the normal one once all three are filled.
     */
    private void onBirthTimeSelected(DialogFragment fragment, long time) {
        birthTime = time;
        date.setText(TimeFormatter.formatYmd(time));
        if (TextUtils.isEmpty(userNameEt.getText()) || TextUtils.isEmpty(date.getText()) || TextUtils.isEmpty(avatarUrl)) {
            confirmBtn.setBackgroundResource(R.drawable.btn_userinfo_edit_pressed);
        }else {
            confirmBtn.setBackgroundResource(R.drawable.btn_userinfo_edit_normal);
        }
    }

    @Override
    protected boolean isSupportSwipeBack(){
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the activity's default handling of the back
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK){  //禁用系统返回键
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int i = view.getId();
        // The avatar area and the avatar image also call KeyboardUtil.hideKeyboard on the name field; modify
        // does not.
        if (i == R.id.upload_header || i == R.id.user_avatar) {
            // pickAvatar only starts the picker; the upload and the screen refresh happen later,
            // in callbacks.
            pickAvatar();
            KeyboardUtil.hideKeyboard(userNameEt,this);
        } else if (i == R.id.confirm) {
            submitUserInfo();
        } else if (i == R.id.modify) {
            pickAvatar();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 跳转相册或相机选择图片
     */
    private void pickAvatar() {
        // Single selection with camera capture allowed; only the first compressed path is
        // uploaded, and a null or empty result does nothing.
        WanbaPickerImage.from(this)
                .setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 0)      //图片选择模式
                .setCountableOptions(false,1,4)
                .setCapture(true)
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResults(List<String> path) {
                        if (path != null && path.size()>0) {
                            uploadAvatar(path.get(0));     //   filePath  压缩成功后文件地址
                        }
                    }
                    @Override
                    public void onCompressResult(String path) {
                        if (path != null) {
                            uploadAvatar(path);
                        }
                    }
                })
                .build()
                .start();
    }

    private void uploadAvatar(String path) {
        // On success one upload key yields both the small and the large address, then
        // ShowAvatarEvent triggers the redraw. On failure only a toast appears and the earlier
        // avatar values stay.
        QiniuUtils.uploadImage(path, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String key) {
                avatarKey = QiniuUtils.getSmallImageUrl(key);
                avatarUrl = QiniuUtils.getLargeImageUrl(key);
                EventBus.getDefault().post(new ShowAvatarEvent(avatarKey));
                if (TextUtils.isEmpty(userNameEt.getText()) || TextUtils.isEmpty(date.getText()) || TextUtils.isEmpty(avatarUrl)) {
                    confirmBtn.setBackgroundResource(R.drawable.btn_userinfo_edit_pressed);
                }else {
                    confirmBtn.setBackgroundResource(R.drawable.btn_userinfo_edit_normal);
                }
            }
            @Override
            public void onFailure(ResponseInfo code) {
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2436));
            }
        });
    }

    /**
     * 提交用户信息
     */
    private void submitUserInfo() {
        // Checks run in the order avatar, name, safe text, date, and the first failure shows its
        // toast and returns. A user missing everything therefore sees the avatar message first.
        // With no gender chosen the value stays "f".
        String name = userNameEt.getText().toString().trim();
        sex = "f";
        if (radioGroup.getCheckedRadioButtonId() == R.id.male) {
            sex = "m";
        }
        if (TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(avatarKey)) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2437));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastManager.showToast(R.string.login_username_empty_tips);
            return;
        }else if(!StringUtil.isSafeText(name)){
            ToastManager.showToast(R.string.login_username_has_special_char);
            return;
        }
        // The date label is empty only when no stored birthday was loaded and no date was picked.
        if (TextUtils.isEmpty(date.getText())) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2438));
            return;
        }

        // Analytics are sent before the request, so they are recorded even if the request later
        // fails.
        SensorsAnalyticsUitl.submitProfile(this, name, sex, "profile_guide");
        SensorsAnalyticsUitl.changeUserProfile(this, TimeFormatter.formatDate(birthTime), "regist", "1");
        String userid = UserInfoSPManager.getInstance().getUserId();
        // The same TimeFormatter.formatDate(birthTime) value is sent here and stored on success, so the
        // server and local copies share one form.
        mCompositeSubscription.add(LoginApiServiceProvider.getLoginApiService().completeUserInfo(userid, name, sex, null, avatarUrl, avatarKey, TimeFormatter.formatDate(birthTime))
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2436));
                    }

                    @Override
                    protected void onFail(int status, String msg, JsonElement data) {
                        // A status of 20001 or above with a non-empty msg shows the server's text,
                        // for example status 20002. Lower codes or an empty msg fall back to the
                        // generic failure string.
                        if (status >= 20001 && !TextUtils.isEmpty(msg)) {
                            ToastManager.showToast(msg);
                        } else {
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2436));
                        }

                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // Local copies are written only after the server accepts, using the same
                        // name, gender and avatar addresses that were sent.
                        UserInfoSPManager.getInstance().setSmallIconUrl(avatarKey);
                        UserInfoSPManager.getInstance().setLargeIconUrl(avatarUrl);
                        UserInfoSPManager.getInstance().setUsername(name);
                        UserInfoSPManager.getInstance().setGender(sex);
                        UserInfoSPManager.getInstance().setBirthday(TimeFormatter.formatDate(birthTime));
                        navigateToMain();
                    }
                }));
    }

    /**
     * finish runs inside onArrival, so if routing to the main screen never arrives this screen
     * stays open.
     */
    public void navigateToMain() {
        WBRouter.navigateViaWithCallback(this, URIProtocol.TARGET_URI_MAIN, CoreRouterImpl.getInstance(), new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finish();
            }
        });

    }

    @SensorsDataInstrumented
    private void hideKeyboardOnClick(View view) {
        KeyboardUtil.hideKeyboard(userNameEt, this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Applies the same completeness rule as the picker, upload and text callbacks when a
        // dialog closes.
        if (TextUtils.isEmpty(userNameEt.getText()) || TextUtils.isEmpty(date.getText()) || TextUtils.isEmpty(avatarUrl)) {
            confirmBtn.setBackgroundResource(R.drawable.btn_userinfo_edit_pressed);
        }else {
            confirmBtn.setBackgroundResource(R.drawable.btn_userinfo_edit_normal);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Uses the new text itself for the name check. A name made only of spaces counts as filled
        // here, while submit trims it and rejects it as empty.
        if (TextUtils.isEmpty(editable) || TextUtils.isEmpty(date.getText()) || TextUtils.isEmpty(avatarUrl)) {
            confirmBtn.setBackgroundResource(R.drawable.btn_userinfo_edit_pressed);
        }else {
            confirmBtn.setBackgroundResource(R.drawable.btn_userinfo_edit_normal);
        }

    }

    /**
     * Delivered on the main thread by EventBus for the event that uploadAvatar posts. It loads the
     * image from the avatarUrl field rather than from the event, which carries the small address,
     * then restyles confirm.
     */
    public void onEventMainThread(ShowAvatarEvent event) {
        headerImg.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoaderUtils.loadCenterCroppedRoundedImage(UserInfoActivity.this, avatarUrl, bigImg, ViewUtils.dp2px(this, 8));
        }
        if (TextUtils.isEmpty(userNameEt.getText()) || TextUtils.isEmpty(date.getText()) || TextUtils.isEmpty(avatarUrl)) {
            confirmBtn.setBackgroundResource(R.drawable.btn_userinfo_edit_pressed);
        }else {
            confirmBtn.setBackgroundResource(R.drawable.btn_userinfo_edit_normal);
        }
    }

}
