/*
 * A nickname screen that prefills the stored username and, after a changed non-empty value is
 * submitted, runs a two-step server exchange. requestNicknameChange asks the price of the change.
 * A zero gold price sends the change directly; any non-negative price opens a pay dialog whose
 * coin and doudou options call sendNicknameChange with spend types 0 and 1. sendNicknameChange
 * shows a lack dialog built from the response for errors 20005 and 20007. On success it saves the
 * name, posts the events and finishes.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanbaPayDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SoftInputUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.user.event.InputEvent;
import com.zalvotec.who.R;
import com.zalvotec.who.event.UpdateMoneyEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class InputNickNameActivity extends BaseActivity{

    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;
    @BindView(R.id.input_et)
    EditText mInputEt;
    @BindView(R.id.clear_btn)
    ImageView mCleanBtn;
    /**
     * Read once in initViews and used by both the click check and the button colour. The click
     * check calls trim() on it, so it must be non-null when submit is tapped.
     */
    private String originalNickname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_nick_name);
        // Views must be bound before initViews, which uses all three fields immediately.
        ButterKnife.bind(this);

        setupToolbar();
        initViews();

    }

    private void setupToolbar() {
        initializeToolbar();
        setNavigationClickListener(this);
    }

    private void initViews(){
        originalNickname = UserInfoSPManager.getInstance().getUsername();
        // throttleFirst drops further clicks for 500 ms after one passes, so a double tap sends
        // one request. The check compares trimmed strings: with original "Amy", typing " Amy " is
        // rejected as unchanged.
        RxView.clicks(mSubmitBtn).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String content = mInputEt.getText().toString();
                if(TextUtils.isEmpty(content)){
                    ToastManager.showWithDuration(R.string.please_input_content, 600);
                }else if(content.trim().equals(originalNickname.trim())){
                    ToastManager.showWithDuration(R.string.remark_no_revise, 600);
                }else{
                    SoftInputUtil.hideSoftInput(InputNickNameActivity.this);
                    requestNicknameChange(content);
                }
            }
        });
        // Clearing the text fires the watcher, which turns the submit button grey.
        RxView.clicks(mCleanBtn).throttleFirst(500L,TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mInputEt.getText().clear();
                    }
                });
        // The watcher is registered only after this, so prefilling leaves the button in its layout
        // colour until the first edit.
        mInputEt.setText(originalNickname);
        mInputEt.setFocusable(true);
        mInputEt.setFocusableInTouchMode(true);
        mInputEt.requestFocus();
        // Asks the window to show the soft keyboard, since the input field already has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                // Compares untrimmed text, unlike the click check, so " Amy" highlights the button
                // while a click still reports no change.
                if(TextUtils.isEmpty(s) || s.toString().equals(originalNickname)){
                    mSubmitBtn.setTextColor(getResources().getColor(R.color.hint_C8C8C8));
                }else{
                    mSubmitBtn.setTextColor(getResources().getColor(R.color.color_17b9c9));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Unlike InputActivity, a failed or erroring price lookup only shows a toast and sends no
     * change. On success, a missing needGold or needDou field becomes -1.
     */
    private void requestNicknameChange(final String username) {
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
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        if(data != null) {
                            int needGold;
                            int needDou;
                            JsonObject json = data.getAsJsonObject();
                            JsonElement goldPrice = json.get("needGold");
                            JsonElement douPrice = json.get("needDou");

                            if(goldPrice == null) {
                                needGold = -1;
                            } else {
                                needGold = goldPrice.getAsInt();
                            }
                            if(douPrice == null) {
                                needDou = -1;
                            } else {
                                needDou = douPrice.getAsInt();
                            }

                            // Traces: needGold 0 sends a free change that is not marked as bought.
                            // needGold 5 with needDou -1, or needGold -1 with needDou 0, opens the
                            // pay dialog. Both -1 shows a data error.
                            if(needGold == 0) {
                                sendNicknameChange(username, 0, false);
                            } else if(needDou >= 0 || needGold >= 0) {
                                IWanbaPayDialogFragment payDialogFragment = (IWanbaPayDialogFragment) IWanbaPayDialogFragment.obtainBuilder(InputNickNameActivity.this, getSupportFragmentManager())
                                        .setMessage(getString(R.string.str_change_nickname,username))
                                        .show();

                                // Options are attached after show(). Both pass isBoughtNickname as
                                // true, so an UpdateMoneyEvent follows a successful change.
                                payDialogFragment.setCoinOption(needGold, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        sendNicknameChange(username, 0, true);
                                    }
                                })
                                        .setDoudouOption(needDou, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                sendNicknameChange(username, 1, true);
                                            }
                                        });
                            } else {

                                showToast(getString(R.string.str_exception_get_data));
                            }
                        } else {

                            showToast(getString(R.string.str_exception_get_data));
                        }
                    }
                }));
    }

    /**
     * spendType is 0 for the free path and the coin option and 1 for the doudou option. Exceptions
     * print and show a generic error. On success it mirrors InputActivity.submitInput:
     * UpdateMoneyEvent when bought, saved username, InputEvent code 4097, then finish.
     */
    final void sendNicknameChange(final String username, int spendType, final boolean isBoughtNickname) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().changeUserInfoWithSpend("username", username, spendType, 0.0, 0.0)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable t) {
                        t.printStackTrace();
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                    }

                    @Override
                    protected void onFail(int errorCode, String message, JsonElement data) {
                        if (errorCode == 20005 || errorCode == 20007) {
                            // Null data, non-object data or a missing lackDesc or buyDesc field
                            // all throw here and fall back to a data-error toast.
                            try {
                                JsonObject object = data.getAsJsonObject();
                                String lackDesc = object.get("lackDesc").getAsString();
                                String buyDesc = object.get("buyDesc").getAsString();
                                AppRuntimeUtils.showLackDialog(getSupportFragmentManager(), buyDesc, lackDesc,
                                        errorCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastManager.show(getString(R.string.str_exception_get_data));
                            }
                        } else {
                            // Other failure codes toast the server message and stay silent when it
                            // is empty.
                            if (!TextUtils.isEmpty(message)) {
                                ToastManager.show(message);
                            }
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
}
