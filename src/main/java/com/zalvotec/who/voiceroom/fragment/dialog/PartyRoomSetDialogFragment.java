/*
 * Shows a top-anchored dialog for editing a party room's title and its numeric password lock, then
 * hands the changes to the hosting AudioRoomActivity. onViewCreated reads the serialized
 * AudioCreateInfo from the arguments, creates the pendingUpdates map and calls setupViews.
 * setupViews fills the inputs from the room and wires the listeners. Text watchers and the switch
 * keep titleValid and passwordValid current so the save label changes color. A throttled save tap
 * runs checkAndCollectInputs, which adds only changed fields to pendingUpdates alongside roomId
 * and roomUid; on success the map goes to updateRoomInfo and the dialog closes.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.widget.SwitchButton;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 *  派对房设置 （修改房间标题
 */
public class PartyRoomSetDialogFragment extends FullSceneBaseDialogFragment {
    /**
     * Argument key under which the caller must put the serializable AudioCreateInfo; onViewCreated
     * reads it back under the same key.
     */
    public static final String roomInfoKey = "ROOM_INFO";
    @BindView(R.id.save_tv)
    TextView saveTv;
    @BindView(R.id.party_label_tv)
    TextView partyLabelTv;
    @BindView(R.id.party_title_et)
    EditText partyTitleEt;
    @BindView(R.id.password_switch_btn)
    SwitchButton passwordSwitchBtn;
    @BindView(R.id.party_password_et)
    EditText partyPassWordEt;

    /**
     * Room state as it was when the dialog opened; inputs are compared against it so only
     * differing values are sent.
     */
    AudioCreateInfo roomInfo;
    /**
     * Map handed to updateRoomInfo. setupViews seeds roomId and roomUid, and checkAndCollectInputs
     * adds title, password and passwordEnable only when they differ from roomInfo.
     */
    HashMap<String, Object> pendingUpdates;
    /**
     * Both flags feed only updateSaveButtonColor; whether a save goes through is decided by
     * checkAndCollectInputs.
     */
    boolean titleValid = true;
    boolean passwordValid = true;

    private String password;
    /**
     * 1 when the lock is on and 0 when it is off, the same encoding as liveroom.passwordEnable, so
     * the two can be compared directly.
     */
    private int passwordEnabled;

    @Override
    public int getLayoutId() {
        return R.layout.party_room_set_layout;
    }

    /**
     * Shows a toast and returns false at the first failing rule; otherwise returns true with
     * pendingUpdates filled.
     */
    public boolean checkAndCollectInputs() {
        if (roomInfo == null) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2361));
            return false;
        }

        String title = partyTitleEt.getText().toString().trim();
        if (!Validator.isNotEmpty(title)) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2362));
            return false;
        }
        // An unchanged title adds no entry, so saving with only the lock toggled sends no title
        // key.
        if (Validator.isValidText(title) && !TextUtils.equals(title, roomInfo.liveroom.title)) {
            pendingUpdates.put("title", title);
        }
        boolean isPassWordEnable = passwordSwitchBtn.isChecked();
        // Password rules use the value last written by the switch listener; with the lock off,
        // nothing about the password is checked or sent.
        if (passwordEnabled != 0) {
            password = partyPassWordEt.getText().toString();
            if (!Validator.isNotEmpty(password)) {
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2363));
                return false;
            }
            // matches needs the whole string to fit: "4821" and "12345678" pass, while "123456789"
            // (nine digits) and "12a" fail.
            if (!password.matches("[0-9]{1,8}")) {
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2261));
                return false;
            }
            if (!TextUtils.equals(password, roomInfo.liveroom.password)) {
                pendingUpdates.put("password", password);
            }
        }

        // The switch's current state is what gets compared and sent. For example, a room with
        // passwordEnable 1 and the switch turned off yields passwordEnable 0 in the map.
        passwordEnabled = isPassWordEnable ? 1 : 0;

        if (passwordEnabled != roomInfo.liveroom.passwordEnable) {
            pendingUpdates.put("passwordEnable", passwordEnabled);
        }


        return true;
    }


    /**
     * Yellow when both inputs are non-empty and grey otherwise; tapping save is possible in either
     * color.
     */
    public void updateSaveButtonColor() {

        if (passwordValid && titleValid) {
            saveTv.setTextColor(getResources().getColor(R.color.color_ffcd00));
        } else {
            saveTv.setTextColor(getResources().getColor(R.color.color_b5b5b5));
        }
    }

    public void setupViews() {


        // throttleFirst drops further taps within 1000 ms of the first, so a double tap triggers
        // one validation and one update.
        RxView.clicks(saveTv)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (checkAndCollectInputs()) {
                            ((AudioRoomActivity) getActivity()).updateRoomInfo(pendingUpdates);
                            dismissAllowingStateLoss();
                        }
                    }
                });


        passwordSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field is hidden while the lock is off. With the lock on, an empty field
                // marks the password invalid until text is entered.
                partyPassWordEt.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                passwordEnabled = isChecked ? 1 : 0;
                if (isChecked) {
                    passwordValid = partyPassWordEt.getText().toString().trim().length() > 0;
                } else {
                    passwordValid = true;
                }
                updateSaveButtonColor();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        // Without room data the listeners above stay attached, but the inputs stay empty and no
        // ids are seeded.
        if (roomInfo == null) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2361));
            return;
        }

        pendingUpdates.put("roomId", roomInfo.liveroom.roomId);
        pendingUpdates.put("roomUid", roomInfo.liveroom.roomUid);
        partyTitleEt.setText(roomInfo.liveroom.title);
        // Places the cursor after the existing title so typing appends to it.
        partyTitleEt.setSelection(roomInfo.liveroom.title.length());

        partyPassWordEt.setVisibility(roomInfo.liveroom.passwordEnable == 1 ? View.VISIBLE : View.GONE);
        partyPassWordEt.setText(roomInfo.liveroom.password);
        passwordSwitchBtn.setCheckedImmediately(roomInfo.liveroom.passwordEnable == 1);

        // The watchers are added after the initial setText calls, so filling in the room's values
        // does not run them; the flags keep their true defaults until the user edits.
        partyPassWordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordValid = s.length() > 0;
                updateSaveButtonColor();
            }
        });

        partyTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw length, so a title of only spaces still shows the active color,
                // although checkAndCollectInputs trims it and rejects it.
                titleValid = s.length() > 0;
                updateSaveButtonColor();
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // gravity is set before super.onCreateView so the base class places the dialog at the top;
        // taps outside it do not close it.
        gravity = Gravity.TOP;
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map must exist before setupViews, which writes roomId and roomUid into it;
        // getArguments() must be non-null here.
        pendingUpdates = new HashMap<>();
        roomInfo = (AudioCreateInfo) getArguments().getSerializable(roomInfoKey);
        setupViews();
    }
}
