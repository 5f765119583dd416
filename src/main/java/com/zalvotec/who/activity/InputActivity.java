/*
 * A text-entry screen, routed at "/input/enter", that edits either a friend remark or the user's
 * nickname, chosen by the TYPE_KEY extra. onCreate reads the intent extras and fills rightTitle
 * through ARouter injection. It then binds the EditText and wires the toolbar's right action to
 * submit(). Remarks go straight to the remark API; nicknames first query the change price and then
 * call submitInput, sometimes after a confirmation dialog. A successful submission stores the
 * value locally, posts an InputEvent on the default EventBus and finishes with a slide-down
 * animation.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.user.event.InputEvent;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.R;
import com.zalvotec.who.event.UpdateMoneyEvent;

import de.greenrobot.event.EventBus;

@Route(path = "/input/enter")
public class InputActivity extends BaseActivity {

    /**
     * Intent extra names read by onCreate, initViews and submitRemark; callers must put their
     * values under exactly these keys.
     */
    public static final String USER_ID_KEY = "user_id";
    public static final String INPUT_HINT_KEY = "input_hint";
    public static final String TITLE_KEY = "title";
    public static final String TYPE_KEY = "type";
    public static final String CONTENT_KEY = "content";

    /**
     * Filled by ARouter.inject in onCreate; when the extra is missing it stays null until
     * initViews substitutes a default label.
     */
    @Autowired(name = "right_title")
    String rightTitle;

    @BindView(R.id.input_et)
    EditText inputEt;

    /**
     * Taken from the TYPE_KEY extra. It must be non-null by the time submit() runs, because a
     * switch on a null enum throws NullPointerException.
     */
    private ConfigConstant.TYPE inputType;
    private String userId;
    /**
     * Prefilled text from CONTENT_KEY. When it is non-empty, the right action stays highlighted
     * and a remark may be submitted as an empty string, which clears it.
     */
    private String initialContent;

    /**
     * Queries the price of changing "username" for the current user before the change is sent.
     * onException only shows a generic error and sends nothing. onSuccess with an empty message
     * sends the change at once; a non-empty message is shown in a dialog, and only accepting that
     * dialog sends it, marked as bought.
     */
    private void validateNickname(final String username) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getChangePrice("username", UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable t) {
                        WBLogger.e(t);
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                    }

                    @Override
                    protected void onFail(int errorCode, String message, JsonElement data) {
                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        } else {
                            showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                        }
                        // A failed price lookup still sends the change, marked as not bought, so
                        // no UpdateMoneyEvent follows.
                        submitInput(username, false);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        if (TextUtils.isEmpty(message)) {
                            submitInput(username, false);
                        } else {
                            SimpleAlertDialog dialog = new SimpleAlertDialog(InputActivity.this, InputActivity.this.getResources().getString(R.string.str_tips), message);
                            dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitInput(username, true);
                                }
                            });
                            dialog.show();
                        }
                    }
                }));
    }

    /**
     * Sends the new username with both coordinates 0.0. Error 20005 opens the recharge page, other
     * failures toast any message, and exceptions are only printed. On success it posts
     * UpdateMoneyEvent when the change was bought, saves the name locally, posts InputEvent code
     * 4097 and finishes.
     */
    final void submitInput(final String username, final boolean isBoughtNickname) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().changeUserInfoWithLocation("username", username, 0.0, 0.0)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    protected void onFail(int errorCode, String message, JsonElement data) {
                        if (errorCode == 20005) {
                            WBRouter.navigate(InputActivity.this, URIProtocol.PAGE_RECHARGE);
                        } else if (!TextUtils.isEmpty(message)) {
                            ToastManager.show(message);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        if (isBoughtNickname) {
                            EventBus.getDefault().post(new UpdateMoneyEvent());
                        }
                        UserInfoSPManager.getInstance().setUsername(username);
                        final InputEvent inputEvent = new InputEvent(true, username, 4097);
                        EventBus.getDefault().post(inputEvent);
                        finish();
                    }
                }));
    }

    /**
     * Must run after ARouter.inject and after initialContent is read, because both the default
     * label and the initial right-action colour depend on them.
     */
    private void initViews() {
        setTitle(getIntent().getStringExtra(TITLE_KEY));
        setNavigationOnlyTextInColor(R.string.str_cancel, R.color.color_666666);
        setNavigationClickListener(this);

        if (rightTitle == null) {
            rightTitle = WBContext.getAppContext().getString(R.string.app_str_auto_2141);
        }
        setRightAction(rightTitle);

        if (!TextUtils.isEmpty(initialContent)) {
            setRightActionColor(R.color.color_17b9c9);
        } else {
            setRightActionColor(R.color.hint_C8C8C8);
        }
        setRightActionVisible(View.VISIBLE);
        setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Sends the current user id, the target id from USER_ID_KEY and the remark. The request
     * carries the remark untrimmed, while the local cache stores remark.trim(). Failures toast
     * only for codes 20000 and 20001 with a message; other codes are silent. Success posts
     * InputEvent code 4096 and finishes.
     */
    private void submitRemark(final String remark) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().updateFriendRemark(UserInfoSPManager.getInstance().getUserId(), getIntent().getStringExtra(USER_ID_KEY), remark).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    protected void onFail(int errorCode, String message, JsonElement data) {
                        if ((errorCode == 20000 || errorCode == 20001) && !TextUtils.isEmpty(message)) {
                            ToastManager.show(message);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        RemarkDWManager.getInstance().setRemark(getIntent().getStringExtra(USER_ID_KEY), remark.trim());
                        final InputEvent inputEvent = new InputEvent(true, 4096);
                        EventBus.getDefault().post(inputEvent);
                        finish();
                    }
                }));
    }

    /**
     * For REMARK, a network check runs first. Empty text is accepted only when there was initial
     * content. For example, initial "Bob" with the field cleared sends "", while an empty initial
     * value with an empty field only toasts. For NICKNAME, any text of length above zero,
     * whitespace included, goes to validateNickname. Other type values do nothing.
     */
    public void submit() {
        String remark = inputEt.getText().toString();
        switch (inputType) {
            case REMARK:
                if (!NetworkUtils.isConnected(this)) {
                    ToastManager.show(getString(R.string.network_error));
                    return;
                }
                if (TextUtils.isEmpty(remark)) {
                    if (TextUtils.isEmpty(initialContent)) {
                        ToastManager.showWithDuration(R.string.please_input_content, 600);
                        return;
                    } else {
                        remark = "";
                    }
                }
                submitRemark(remark);
                break;
            case NICKNAME:
                if (remark.length() > 0) {
                    validateNickname(remark);
                } else {
                    ToastManager.showWithDuration(R.string.please_input_content, 600);
                }
                break;
        }
    }

    @Override
    public void finish() {
        // finish之前隐藏键盘
        hideKeyboard();
        // Hiding the keyboard first keeps it from lingering over the screen underneath; the
        // transition is set after super.finish so the exit uses the slide-out animation.
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back presses skip finish()'s keyboard hiding, so the exit animation is set here as well.
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before the layout is set so the screen enters sliding up from the bottom.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.activity_input);

        // Injection must precede initViews, which reads rightTitle.
        ARouter.getInstance().inject(this);

        // Binding must happen before inputEt is first used on the next line.
        ButterKnife.bind(this);

        inputEt.setHint(getIntent().getStringExtra(INPUT_HINT_KEY));

        inputType = (ConfigConstant.TYPE) getIntent().getSerializableExtra(TYPE_KEY);
        userId = getIntent().getStringExtra(USER_ID_KEY);

        initialContent = getIntent().getStringExtra(CONTENT_KEY);

        initializeToolbar();

        initViews();

        // The cursor is placed at the end of the prefilled text. The watcher is added only after
        // this, so prefilling does not trigger it.
        if (!TextUtils.isEmpty(initialContent)) {
            inputEt.setText(initialContent);
            inputEt.setSelection(initialContent.length());
        }

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // With initial content the action stays highlighted even when the field is empty,
            // which allows clearing a remark. Without it, the action is grey exactly while the
            // field is empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(initialContent)) {
                    setRightActionColor(R.color.color_17b9c9);
                } else {
                    if (TextUtils.isEmpty(s)) {
                        setRightActionColor(R.color.hint_C8C8C8);
                    } else {
                        setRightActionColor(R.color.color_17b9c9);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reports no swipe-back support for this screen to the base class.
     */
    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }
}
