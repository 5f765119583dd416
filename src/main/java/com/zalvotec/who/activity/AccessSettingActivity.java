/*
 * Edits a room's entry rules: whether people may join directly and whether a password is required.
 * The settings arrive as string intent extras and are parsed into int flags. Those flags set the
 * two toggles and the password field, and the toggle listeners keep the two settings from both
 * being on. Choosing the save menu item checks the input and sends the flags to the server; after
 * a successful save the screen returns RESULT_OK to its caller and closes.
 */
package com.zalvotec.who.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.R;

public class AccessSettingActivity extends BaseActivity {

    @BindView(R.id.quick_join_toggle)
    ToggleButton quickJoinToggle;

    @BindView(R.id.password_toggle)
    ToggleButton passwordToggle;

    @BindView(R.id.btn_copy)
    Button copy;

    @BindView(R.id.input_password_layout)
    RelativeLayout inputPasswordLayout;

    @BindView(R.id.edit_password)
    EditText editPassword;

    /**
     * Keys for the extras: the two flags are read as decimal strings such as "1" or "0", the
     * password as plain text. The room id is read under the literal key "roomId".
     */
    public static final String EXTRA_ALLOW_QUICK_JOIN = "allow_quick_join";
    public static final String EXTRA_PASSWORD_ENABLE = "password_enable";
    public static final String EXTRA_PASSWORD = "password";

    private String roomId;
    /**
     * Each flag is 1 for on and 0 for off. The toggles write them, and submitSettings sends them
     * as "1" or "0".
     */
    private int allowQuickJoin;
    private int passwordEnable;
    /**
     * Holds only the password passed in by the intent; the password that gets submitted is read
     * from the text field.
     */
    private String password;


    /**
     * A missing or empty extra gives 0. A present value goes through Integer.parseInt, so "1"
     * becomes 1, while a non-numeric string such as "yes" throws NumberFormatException out of
     * onCreate.
     */
    private void loadIntentExtras() {
        roomId = getIntent().getStringExtra("roomId");
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_ALLOW_QUICK_JOIN))) {
            allowQuickJoin = Integer.parseInt(getIntent().getStringExtra(EXTRA_ALLOW_QUICK_JOIN));
        } else {
            allowQuickJoin = 0;
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_PASSWORD_ENABLE))) {
            passwordEnable = Integer.parseInt(getIntent().getStringExtra(EXTRA_PASSWORD_ENABLE));
        } else {
            passwordEnable = 0;
        }
        password = getIntent().getStringExtra(EXTRA_PASSWORD);
    }

    private void submitSettings(){
        // The password check applies only while passwordEnable is 1. If the field is then empty, a
        // toast is shown and no request is sent.
        if(passwordEnable == 1 && TextUtils.isEmpty(editPassword.getText().toString())){
            showToast(getResources().getString(R.string.str_password_not_null));
             return;
        }

        // When passwordEnable is 0 the password argument is null. For example, with quick join on
        // the call is (roomId, "1", "0", null). The subscription is kept in the inherited
        // composite.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().changeRoomPassword(roomId, String.valueOf(allowQuickJoin), String.valueOf(passwordEnable), passwordEnable == 0 ? null : editPassword.getText().toString())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        showToast(TextUtils.isEmpty(throwable.getMessage()) ? throwable.toString() : throwable.getMessage());
                    }
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        // Shows the numeric code when the server sends no message; for example,
                        // code 500 with an empty msg shows "500".
                        showToast(TextUtils.isEmpty(msg) ? String.valueOf(code) : msg);
                    }
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // The launching intent, with its original extras, is passed back as the
                        // result data, so callers learn of success only through RESULT_OK.
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }));

    }


    private void setupToolbar() {
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        setTitle(R.string.str_access_control);
    }

    /**
     * Turning quick join on clears passwordEnable, switches the password toggle off and hides the
     * field. Turning password on clears allowQuickJoin and switches quick join off. Both toggles
     * may be off at once.
     */
    private void setupListeners() {
        quickJoinToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean quiet) {
                if(quiet){
                    allowQuickJoin = 1;
                    passwordEnable = 0;
                    passwordToggle.setToggleOff();
                    inputPasswordLayout.setVisibility(View.GONE);
                } else {
                    allowQuickJoin = 0;
                }
            }
        });
        passwordToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean quiet) {
                if (quiet) {
                    passwordEnable = 1;
                    inputPasswordLayout.setVisibility(View.VISIBLE);
                    allowQuickJoin = 0;
                    quickJoinToggle.setToggleOff();
                } else {
                    passwordEnable = 0;
                    inputPasswordLayout.setVisibility(View.GONE);
                }
            }
        });
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Copies whatever is in the password field, even empty text, and then confirms
                // with a toast.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(editPassword.getText().toString());
                showToast(getResources().getString(R.string.str_already_copy));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Runs before setupListeners attaches the toggle listeners, so setting the first states here
     * cannot run the listener logic. The text field is filled only when the password extra is
     * non-empty.
     */
    private void applyToggleStates() {
        if (allowQuickJoin == 1) {
            quickJoinToggle.toggleOn();
        } else {
            quickJoinToggle.toggleOff();
        }

        if (passwordEnable == 1) {
            passwordToggle.toggleOn();
            inputPasswordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordToggle.toggleOff();
            inputPasswordLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(password)) {
            editPassword.setText(password);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_setting);
        // applyToggleStates needs both the parsed flags and the bound views, so these calls must
        // run in this order.
        loadIntentExtras();
        ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();
        applyToggleStates();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_access_setting, menu);
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item submits and is reported as handled, and any other item goes to the
        // superclass. The click is tracked in both branches before returning.
        if (item != null && item.getItemId() == R.id.menu_save) {
            submitSettings();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }
}
