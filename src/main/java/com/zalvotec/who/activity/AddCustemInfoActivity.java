/*
 * Edits one custom-info pair, a key and a value, either adding a new pair or modifying an existing
 * one passed in through the launching intent. onCreate binds the views, installs text watchers,
 * and sets up a three-column grid of suggested keys loaded from the server. It reads the intent
 * only after that, so the watchers already compare against the stored item. Saving first validates
 * the input. It then either goes through a price check and an optional cost dialog before the add
 * request, or sends a modify request. A successful request sets RESULT_OK and closes the screen.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.AddCustomInfoResult;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.CustomeRecommendAdapter;
import com.zalvotec.who.event.UpdateMoneyEvent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * AddCustemInfoActivity
 * <p>
 * 用于添加自定义资料
 */
public class AddCustemInfoActivity extends BaseActivity {

    /**
     * Intent extra key. Its value must be a Serializable UserInfo.CustomInfo, and a non-null value
     * switches the screen to edit mode.
     */
    public static final String EXTRA_CUSTOM_ITEM = "custom_item";

    /**
     * The item being edited, or null in add mode. isValidAndChanged and the save click compare the
     * current text against its key and value.
     */
    UserInfo.CustomInfo customInfo;

    /**
     * handleIntent clears this only when a non-null item arrives. It decides whether save adds or
     * modifies.
     */
    boolean isAddMode = true;

    @BindView(R.id.custom_key)
    EditText customKey;

    @BindView(R.id.custom_value)
    EditText customValue;

    @BindView(R.id.save_text)
    TextView saveText;

    @BindView(R.id.recommend_recycler)
    RecyclerView recommendRecycler;

    /**
     * Created in initRecyclerView before loadRecommendations subscribes, so the success callback
     * always finds it.
     */
    CustomeRecommendAdapter recommendAdapter;


    /**
     * Both watchers recompute the save label color on every edit: color_17b9c9 when
     * isValidAndChanged holds, color_C8C8C8 otherwise. Each reads the other field's live text,
     * because the CharSequence passed in covers only the field being edited.
     */
    private void initTextWatchers() {
        customKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = customValue.getText().toString();
                if (isValidAndChanged(s.toString(), value)) {
                    saveText.setTextColor(getResources().getColor(R.color.color_17b9c9));
                } else {
                    saveText.setTextColor(getResources().getColor(R.color.color_C8C8C8));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        customValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = customKey.getText().toString();
                if (isValidAndChanged(key, s.toString())) {
                    saveText.setTextColor(getResources().getColor(R.color.color_17b9c9));
                } else {
                    saveText.setTextColor(getResources().getColor(R.color.color_C8C8C8));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns true only when both fields are non-empty and, in edit mode, at least one differs
     * from the stored item. Example: stored "age"/"20"; "age"/"20" gives false, "age"/"21" gives
     * true, ""/"21" gives false. In add mode any non-empty pair passes.
     */
    private boolean isValidAndChanged(String key, String value) {
        boolean valid = Validator.isNotEmpty(key) && Validator.isNotEmpty(value);
        if (!valid) {
            return false;
        }

        if (customInfo == null) {
            return true;
        }

        // The comparison is an exact, case-sensitive String.equals, so an added trailing space
        // already counts as a change.
        boolean changed = !key.equals(customInfo.key) || !value.equals(customInfo.value);
        if (changed) {
            return true;
        }

        return false;
    }

    /**
     * isNeedGold is true only on the path where the cost tip was accepted. Exceptions are logged
     * and shown as a toast, and the screen stays open.
     */
    public void saveCustomInfo(final String key, final String value, final boolean isNeedGold) {

        // The add request. Its outcome arrives through the onFail, onSuccess or onException
        // callbacks below.
        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService()
                        .addCustomInfo(key, value)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<AddCustomInfoResult>() {
                            @Override
                            protected void onFail(int code, String msg, AddCustomInfoResult addCustomInfoResult) {
                                // Code 20001 routes to URIProtocol.FALLBACK_PAGE instead of
                                // showing a message. In both branches the screen stays open.
                                if (code == 20001) {
                                    WBRouter.navigate(AddCustemInfoActivity.this, URIProtocol.FALLBACK_PAGE);
                                } else {
                                    if (!TextUtils.isEmpty(msg)) {
                                        ToastManager.show(msg);
                                    }
                                }
                            }

                            @Override
                            protected void onSuccess(AddCustomInfoResult addCustomInfoResult, String msg) {
                                // Only the path where the cost tip was accepted posts
                                // UpdateMoneyEvent to EventBus subscribers.
                                if (isNeedGold) {
                                    EventBus.getDefault().post(new UpdateMoneyEvent());
                                }
                                // A caller that started this screen for a result sees RESULT_OK.
                                // The overridden finish also hides the keyboard and plays the
                                // slide-out animation.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                                WBLogger.e(throwable);
                                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2106));
                            }

                        })
        );
    }

    /**
     * Fetches suggested keys for the stored user id. The payload must be a JSON object whose
     * "result" member is an array of strings. It is converted with the gson field and handed to
     * the adapter. Failures and exceptions are ignored, so the grid simply stays empty.
     */
    public void loadRecommendations() {
        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService()
                        .getRecommendCustomInfo(UserInfoSPManager.getInstance().getUserId())
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onSuccess(JsonElement data, String message) {
                                // A null payload leaves the adapter untouched.
                                if (data != null) {
                                    JsonObject jsonObject = data.getAsJsonObject();
                                    JsonArray jsonArray = jsonObject.getAsJsonArray("result");
                                    ArrayList<String> result = new ArrayList<>();
                                    // The TypeToken keeps the generic element type, so Gson builds
                                    // an ArrayList<String>. The empty list created above is
                                    // replaced.
                                    Type type = new TypeToken<ArrayList<String>>() {
                                    }.getType();
                                    result = gson.fromJson(jsonArray, type);
                                    recommendAdapter.setData(result);
                                }
                            }

                            @Override
                            protected void onFail(int code, String message, JsonElement data) {

                            }

                            @Override
                            protected void onException(Throwable throwable) {

                            }
                        })
        );
    }

    /**
     * Tapping a suggestion replaces the key field's text, which fires the key watcher. The value
     * field is left as it is.
     */
    public void initRecyclerView() {
        recommendRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        recommendAdapter = new CustomeRecommendAdapter(this);
        recommendRecycler.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String item, int position) {
                customKey.setText(item);
            }
        });
    }

    /**
     * Sends the stored user id, the item's id and the new name and value. Every failure or
     * exception shows the same string and keeps the screen open. No UpdateMoneyEvent is posted on
     * this path.
     */
    public void updateCustomInfo(String userCustomTagId, String customInfoName, String customInfoValue) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .modifyCustomInfo(UserInfoSPManager.getInstance().getUserId(), userCustomTagId, customInfoName, customInfoValue)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2106));
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2106));
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }));

    }

    /**
     * Asks getChangePrice about "customInfo" before adding. An empty message saves with isNeedGold
     * false. A non-empty message is shown in a dialog, and only its accept button is wired to
     * save, with isNeedGold true. A failed price query toasts any error text and still saves
     * without cost. An exception is only logged, and nothing is saved.
     */
    public void addCustomInfo(final String key, final String value) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .getChangePrice("customInfo", UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement jsonElement, String msg) {
                        if (TextUtils.isEmpty(msg)) {
                            saveCustomInfo(key, value, false);
                        } else {
                            // Show the returned tip and save only after it is accepted
                            final SimpleAlertDialog dialog = new SimpleAlertDialog(AddCustemInfoActivity.this, AddCustemInfoActivity.this.getResources().getString(R.string.str_tips), msg);
                            dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    saveCustomInfo(key, value, true);
                                    // The tracking call runs after the save request has been
                                    // started.
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                            dialog.show();
                        }
                    }

                    @Override
                    protected void onFail(int i, String errMsg, JsonElement jsonElement) {
                        // The if has no braces, so only the toast is conditional. saveCustomInfo
                        // runs on every failure.
                        if (!TextUtils.isEmpty(errMsg))
                            showToast(errMsg);
                        saveCustomInfo(key, value, false);

                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        WBLogger.e(throwable);
                    }
                }));

    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void finish() {
        // The keyboard is hidden before finishing. The transition set after super.finish pairs
        // basic_base_stand with a slide out to the bottom, the reverse of onCreate's slide-in.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    /**
     * An extra that is present but null keeps add mode. this.customInfo is assigned before the
     * setText calls, so the watchers they trigger already see the stored pair and leave the label
     * grey.
     */
    public void handleIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_CUSTOM_ITEM)) {
            UserInfo.CustomInfo customInfo = (UserInfo.CustomInfo) intent.getSerializableExtra(EXTRA_CUSTOM_ITEM);
            this.customInfo = customInfo;
            if (this.customInfo != null) {
                isAddMode = false;
                customKey.setText(customInfo.key);
                customValue.setText(this.customInfo.value);
                // The value field gets focus, and the cursor goes to the end of the existing text.
                // The null check avoids calling length() on a missing value.
                customValue.setFocusable(true);
                customValue.setFocusableInTouchMode(true);
                customValue.requestFocus();
                if (this.customInfo.value != null)
                    customValue.setSelection(this.customInfo.value.length());
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same exit animation pair as finish.
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    /**
     * Save re-validates the input, because the grey label color does not block clicks. The two
     * early returns call the tracking helper themselves, since they skip the final call.
     */
    @OnClick({R.id.cancel_text, R.id.save_text})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_text:
                finish();
                break;
            case R.id.save_text:
                String key = customKey.getText().toString();
                String value = customValue.getText().toString();
                if (!Validator.isNotEmpty(key) || !Validator.isNotEmpty(value)) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2108));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Applies only in edit mode. An unchanged pair shows a tip and sends no request.
                if (this.customInfo != null && key.equals(this.customInfo.key) && value.equals(this.customInfo.value)) {
                    ToastManager.showTip(getResources().getString(R.string.remark_no_revise));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                if (isAddMode) {
                    addCustomInfo(key, value);
                } else {
                    // isAddMode being false implies customInfo is non-null, but its id may still
                    // be null. In that case an error toast is shown and nothing is sent.
                    if(customInfo != null && customInfo.id != null){
                        updateCustomInfo(customInfo.id, key, value);
                    }else{
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2107));
                    }
                }
            // The save case has no break, so it continues into default, which just breaks and
            // reaches the tracking call.
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Views are bound before the watchers and the grid use them. The adapter exists before
     * loadRecommendations subscribes. handleIntent runs last, so its prefilled text passes through
     * the installed watchers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.activity_add_custeminfo_layout);
        ButterKnife.bind(this);
        initTextWatchers();
        initRecyclerView();
        loadRecommendations();
        handleIntent();
    }
}
