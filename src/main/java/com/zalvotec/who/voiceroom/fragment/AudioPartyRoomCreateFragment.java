/*
 * Runs the screen where a host sets up a party voice room. onCreateView binds the views, wires the
 * listeners in initViews, then fires two requests: one for the activity entries shown as a row of
 * links, and one for ready-page info. The ready info fills in the background, room id, topic and
 * party list, with one party preselected. The topic and password watchers keep passwordOk and
 * hasTopic current, and these only restyle the start button. A start tap goes through the
 * microphone permission check; once it is granted, submitCreateRoom checks the inputs and
 * createRoom calls readyLiveRoom and then joins the new room as host.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.SwitchButton;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.AudioPartyAdapter;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.CreateActBean;
import com.zalvotec.who.voiceroom.bean.LiveReadyInfoBean;
import com.zalvotec.who.voiceroom.bean.PartyConfigBean;
import com.zalvotec.who.voiceroom.listener.GetCreateRoomData;
import com.zalvotec.who.voiceroom.manager.AudioRecordFileManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.widget.itemdecoration.PartyHtemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscription;
import rx.functions.Action1;

@RuntimePermissions
public class AudioPartyRoomCreateFragment extends BaseFragment implements GetCreateRoomData {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and stay null until then,
     * so initViews and every method that touches a view must run after binding.
     */
    @BindView(R2.id.party_recycler)
    RecyclerView partyRecycler;
    @BindView(R2.id.start_room)
    TextView startRoomTv;
    @BindView(R2.id.voice_room_bg_iv)
    ImageView voiceRoomBgIv;
    @BindView(R2.id.voice_room_fg_iv)
    ImageView voiceRoomFgIv;
    @BindView(R2.id.topic_input_et)
    EditText topicInputEt;
    @BindView(R2.id.act_layout)
    LinearLayout actLayout;
    @BindView(R2.id.password_switch_btn)
    SwitchButton passwordSwitchBtn;
    @BindView(R2.id.password_input_et)
    EditText passwordInputEt;
    @BindView(R2.id.password_layout)
    RelativeLayout passwordLayout;

    /**
     * Starts true so that an unchecked password switch never counts against the start button; the
     * switch listener and the password watcher recompute it.
     */
    boolean passwordOk = true;
    /**
     * Set by the topic watcher from the field's length, including when onReadyInfoLoaded pre-fills
     * the title with setText.
     */
    boolean hasTopic;
    AudioPartyAdapter partyAdapter;

    /**
     * Set by bindPartyConfig or by a party tap. A null value tells submitCreateRoom that ready
     * info has not arrived, and createRoom reads its cover and id.
     */
    PartyConfigBean.PartyBean selectedParty;
    private String roomTopic;
    /**
     * Starts as the id from ready info, is sent as the first readyLiveRoom argument, and is
     * replaced by the created room's id on success.
     */
    private String roomId = "";

    public static AudioPartyRoomCreateFragment newInstance() {
        return new AudioPartyRoomCreateFragment();
    }

    /**
     * Appends one label per act, each with weight 1 and zero width, so the labels share the row
     * equally, plus a 0.5dp by 10dp divider between neighbours. For three acts this adds three
     * labels and two dividers. Views are only appended, so a second call adds a second set. A tap
     * logs the act name and routes to act.option.
     */
    public void addActViews(CreateActBean data) {
        if(data == null || data.actList == null) {
            return;
        }
        for (int i = 0; i < data.actList.size(); i++) {
            CreateActBean.Act act = data.actList.get(i);

            TextView actNameTv = new TextView(getActivity());
            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            llParam.weight = 1;
            actNameTv.setLayoutParams(llParam);
            actNameTv.setGravity(Gravity.CENTER);
            actNameTv.setTextColor(getResources().getColor(R.color.white_50bg));
            actNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            actNameTv.setText(act.name);
            actLayout.addView(actNameTv);

            // Skipping the divider after the last index keeps dividers strictly between labels.
            if (i != data.actList.size() - 1) {
                View view = new View(getActivity());
                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewUtils.dp2px(getActivity(), .5f), ViewUtils.dp2px(getActivity(), 10));
                view.setBackgroundColor(getResources().getColor(R.color.white_30bg));
                view.setLayoutParams(lineParam);
                actLayout.addView(view);
            }

            actNameTv.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), act.name, "open_room_list_page");
                    WBRouter.navigate(getActivity(), act.option);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Appends a party with partyId -1 and a fixed name to the end of the list; the item click
     * listener returns early on -1, so this entry shows but is never selected.
     */
    public void addDefaultParty(ArrayList<PartyConfigBean.PartyBean> partyBeanList) {
        PartyConfigBean.PartyBean defalutParty = new PartyConfigBean.PartyBean();
        defalutParty.partyId = -1;
        defalutParty.name = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2308);
        partyBeanList.add(defalutParty);
    }

    /**
     * Marks the party whose id equals lastSelectPlayId and clears the flag on the rest, then falls
     * back to the first entry if nothing was selected. For example, with ids [3, 5, 7] and
     * lastSelectPlayId 5, party 5 is selected; with lastSelectPlayId 9, party 3 is. The default
     * entry is appended afterwards, giving [3, 5, 7, -1], and this same list object goes to the
     * adapter.
     */
    public void bindPartyConfig(LiveReadyInfoBean data) {
        if (data == null || data.partyConfigList == null) {
            return;
        }

        for (int i = 0; i < data.partyConfigList.size(); i++) {
            if (data.lastSelectPlayId == data.partyConfigList.get(i).partyId) {
                selectedParty = data.partyConfigList.get(i);
                data.partyConfigList.get(i).isSelected = true;
            } else {
                data.partyConfigList.get(i).isSelected = false;
            }
        }
        if (selectedParty == null) {
            selectedParty = data.partyConfigList.get(0);
            data.partyConfigList.get(0).isSelected = true;
        }
        // Appending after the selection pass means the -1 entry can never be the match or the
        // fallback.
        addDefaultParty(data.partyConfigList);
        partyAdapter.setData(data.partyConfigList);
    }

    /**
     * Called by the dispatcher both when the microphone is already granted and when the user
     * grants it in the system dialog.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void recordAudioGranted() {
        submitCreateRoom();
    }

    /**
     * Returns an empty string when the bean is null, which loadBackground then passes to the image
     * loader so the placeholder shows.
     */
    public String getBackgroundUrl(LiveReadyInfoBean liveReadyInfoBean) {
        String uri = "";
        if (liveReadyInfoBean != null) {
            uri = liveReadyInfoBean.background;
        }
        return uri;
    }

    /**
     * Fetches ready-page info with argument 2 on the io scheduler and delivers it on the main
     * thread to onReadyInfoLoaded. Failures and exceptions leave the screen unchanged.
     * submitCreateRoom calls this again when no party is selected yet.
     */
    public void requestReadyInfo() {
        Subscription subscription = VoiceRoomApiServiceProvider.getApiService().getLiveReadyPageInfo(2)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<LiveReadyInfoBean>() {
                    @Override
                    protected void onSuccess(LiveReadyInfoBean liveReadyInfoBean, String message) {
                        onReadyInfoLoaded(liveReadyInfoBean);
                    }

                    @Override
                    protected void onFail(int errorNo, String errorMsg, LiveReadyInfoBean liveReadyInfoBean) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
        // The subscription is kept in the base fragment's compositeSubscription along with the
        // other requests made here.
        compositeSubscription.add(subscription);
    }

    public LiveReadyInfoBean getReadyInfo() {
        return readyInfo;
    }

    /**
     * Fetches the activity entries the same way as the ready info; on success addActViews builds
     * the link row.
     */
    public void requestActs() {
        Subscription subscription = VoiceRoomApiServiceProvider.getApiService().getLiveStartActEnter()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<CreateActBean>() {
                    @Override
                    protected void onSuccess(CreateActBean createActBean, String message) {
                        addActViews(createActBean);
                    }

                    @Override
                    protected void onFail(int errorNo, String errorMsg, CreateActBean createActBean) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
        compositeSubscription.add(subscription);
    }

    public void requestPartyConfig() {
        Subscription subscription = VoiceRoomApiServiceProvider.getApiService().getPartyConfigList()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PartyConfigBean>() {
                    @Override
                    protected void onSuccess(PartyConfigBean o, String message) {

                    }

                    @Override
                    protected void onFail(int errorNo, String errorMsg, PartyConfigBean partyConfigBean) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * Must run after ButterKnife.bind, and before any ready info arrives, because it creates
     * partyAdapter, which bindPartyConfig and selectParty use; onCreateView keeps that order.
     */
    public void initViews() {
        passwordInputEt.setHint(buildPasswordHint());
        // throttleFirst keeps the first tap and drops any others within the next 1000 ms, so a
        // double tap starts the permission check, and so the create request, only once.
        RxView.clicks(startRoomTv).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                AudioPartyRoomCreateFragmentPermissionsDispatcher.requestRecordAudioWithCheck(AudioPartyRoomCreateFragment.this);
            }
        });
        partyAdapter = new AudioPartyAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        partyRecycler.addItemDecoration(new PartyHtemDecoration(ViewUtils.dp2px(getActivity(), 10)));
        // Horizontal list with a 10dp decoration between party items.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        partyRecycler.setLayoutManager(layoutManager);

        partyRecycler.setAdapter(partyAdapter);

        passwordSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                passwordInputEt.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                passwordLayout.setBackgroundResource(isChecked ? R.drawable.party_room_password_layout_bg : R.drawable.party_room_topic_bg);
                // Turning the switch off waives the password. Turning it on counts any text
                // already typed, so re-enabling with an old password keeps the button active. It
                // then focuses the field and opens the keyboard.
                if (!isChecked) {
                    passwordOk = true;
                } else {
                    passwordOk = passwordInputEt.getText().length() > 0;
                    passwordInputEt.requestFocus();
                    showKeyboard(passwordInputEt);
                }
                updateStartButton();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        passwordInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the switch is off, typing leaves passwordOk untouched so it stays true;
                // the button is restyled either way.
                if (passwordSwitchBtn.isChecked()) {
                    passwordOk = s.length() > 0;
                }
                updateStartButton();
            }
        });

        topicInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasTopic = s.length() > 0;
                updateStartButton();
            }
        });

        partyAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<PartyConfigBean.PartyBean>() {
            @Override
            public void onItemClick(View v, PartyConfigBean.PartyBean data, int position) {
                // the appended default item cannot be selected
                if (data.partyId == -1) {
                    return;
                }
                selectParty(data);
            }
        });
    }

    /**
     * TextUtils.equals treats two null URLs as equal, so a bean with neither background set counts
     * as default. A null bean shows the foreground image and counts as not default.
     */
    public boolean isDefaultBackground(LiveReadyInfoBean liveReadyInfoBean) {
        if (liveReadyInfoBean != null) {
            return TextUtils.equals(liveReadyInfoBean.background, liveReadyInfoBean.defaultBackground);
        } else {
            voiceRoomFgIv.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Only logs the refusal; no dialog is shown and the room is not created.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void onRecordAudioDenied() {
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "");
    }

    /**
     * Reached when the system will no longer show its dialog, so a guide dialog with the
     * microphone entry is shown instead, and the refusal is logged with the extra flag.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void onRecordAudioNeverAskAgain() {
        List<PermissionGroup> guideGroups = new ArrayList<>();
        guideGroups.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_audioroomcreate_desc)));
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), guideGroups);
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "yes");
    }

    /**
     * Inflates without a parent, binds the views, sets up the listeners, then starts the acts and
     * ready-info requests. The two requests complete independently of each other.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.audio_party_room_create_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        requestActs();
        requestReadyInfo();
        return view;
    }

    /**
     * Results are passed to the dispatcher, which ignores any request code but its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AudioPartyRoomCreateFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Sends readyLiveRoom with the selected party's small cover in both cover slots, its party id,
     * and password flag 1 when the switch is checked or 0 when not. The remaining arguments are
     * fixed. selectedParty must be non-null, which submitCreateRoom checks. On success the host
     * joins the new room; on failure the server message is shown as a toast; exceptions are
     * dropped.
     */
    public void createRoom(String roomId, String title, int roomType, String subject, String password) {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().readyLiveRoom(roomId, title, roomType, 0, subject, selectedParty.coverImageSmall, selectedParty.coverImageSmall, selectedParty.partyId, passwordSwitchBtn.isChecked() ? 1 : 0, password, "", 0, 0, 0, 0, "")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioCreateInfo.CreatRoomInfo>() {
                    @Override
                    protected void onSuccess(AudioCreateInfo.CreatRoomInfo creatRoomInfo, String message) {
                        WBLogger.d("=====");
                        // submitCreateRoom always passes roomType 2, so this branch is not taken
                        // on this screen's own path.
                        if (roomType == 1) {
                            //直接删除语音包录音文件
                            AudioRecordFileManager.getInstance().clearRecordings();
                        }
                        //房主从开房入口开房
                        UserInfoSPManager.getInstance().setRoomEntrance("compere_open_room");
                        AudioPartyRoomCreateFragment.this.roomId = creatRoomInfo.roomId;
                        // The join config is built with the current user as the room's owner uid
                        // and the host flag "1", and the room id and ext come from the create
                        // response.
                        GameConfVoiceRoom gameConfVoiceRoom = new GameConfVoiceRoom();
                        gameConfVoiceRoom.gameType = "2000";
                        gameConfVoiceRoom.roomId = creatRoomInfo.roomId;
                        gameConfVoiceRoom.roomUid = UserInfoSPManager.getInstance().getUserId();
                        gameConfVoiceRoom.ext = creatRoomInfo.ext;
                        gameConfVoiceRoom.isVoiceMaster = "1";
                        AudioRoomManager.getInstance().joinRoomViaLauncher(getActivity(), gameConfVoiceRoom);
                    }

                    @Override
                    protected void onFail(int errorNo, String errorMsg, AudioCreateInfo.CreatRoomInfo creatRoomInfo) {
                        ToastManager.show(errorMsg);
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    /**
     * Wraps the whole hint in a 14dp AbsoluteSizeSpan (dip flag true), so the hint keeps that size
     * whatever text size the field uses.
     */
    public SpannableString buildPasswordHint() {
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        String text = getResources().getString(R.string.audio_password_input_hint_str);
        SpannableString hintSpannableString = new SpannableString(text);
        hintSpannableString.setSpan(ass, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return hintSpannableString;
    }

    /**
     * Stores the party even when readyInfo is null, then flips isSelected on the party with the
     * matching id. This list is the same object bindPartyConfig gave the adapter, because
     * onReadyInfoLoaded stores readyInfo from the same bean, so notifyDataSetChanged redraws the
     * new selection.
     */
    public void selectParty(PartyConfigBean.PartyBean data) {
        selectedParty = data;
        if (readyInfo == null || readyInfo.partyConfigList == null) {
            return;
        }

        for (int i = 0; i < readyInfo.partyConfigList.size(); i++) {
            if (data.partyId == readyInfo.partyConfigList.get(i).partyId) {
                readyInfo.partyConfigList.get(i).isSelected = true;

            } else {
                readyInfo.partyConfigList.get(i).isSelected = false;
            }
        }
        partyAdapter.notifyDataSetChanged();
    }

    /**
     * Only changes the background and text colour; taps still go through, and submitCreateRoom
     * checks the inputs itself.
     */
    public void updateStartButton() {
        if (passwordOk && hasTopic) {
            startRoomTv.setBackgroundResource(R.drawable.audio_party_room_start_bg);
            startRoomTv.setTextColor(getResources().getColor(R.color.color_B3000000));
        } else {
            startRoomTv.setBackgroundResource(R.drawable.audio_party_room_start_cannot_bg);
            startRoomTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Only a non-default background is switched to CENTER_CROP; the default keeps the view's own
     * scale type. The voice_room_bg drawable shows while the URL loads.
     */
    public void loadBackground(LiveReadyInfoBean liveReadyInfoBean) {
        String background = getBackgroundUrl(liveReadyInfoBean);
        boolean isDefiult = isDefaultBackground(liveReadyInfoBean);
        if (!isDefiult) {
            voiceRoomBgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoaderUtils.loadUrlWithArgbPlaceholder(getActivity(), background, R.drawable.voice_room_bg, voiceRoomBgIv);
    }

    /**
     * Asks the input method to show the keyboard for the view, with no flags, and skips it if the
     * service is missing.
     */
    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * A null bean leaves everything as it is. readyInfo is stored before bindPartyConfig so that
     * later selectParty calls find the list the adapter shows. The topic is pre-filled only when
     * the title is non-empty, and setText fires the topic watcher, which updates hasTopic and the
     * button.
     */
    public void onReadyInfoLoaded(LiveReadyInfoBean liveReadyInfoBean) {
        if (liveReadyInfoBean == null) {
            return;
        } else {
            loadBackground(liveReadyInfoBean);
        }
        readyInfo = liveReadyInfoBean;
        roomId = liveReadyInfoBean.roomId;
        bindPartyConfig(liveReadyInfoBean);
        if (Validator.isNotEmpty(liveReadyInfoBean.title)) {
            topicInputEt.setText(liveReadyInfoBean.title);
        }
    }

    /**
     * Returns null until the first successful ready-info response, the same value as getReadyInfo.
     */
    @Override
    public LiveReadyInfoBean getLiveReadyInfo() {
        return readyInfo;
    }

    /**
     * The last ready-info bean loaded; its party list is shared with the adapter.
     */
    LiveReadyInfoBean readyInfo;

    /**
     * Shows the guide dialog with the pending request, whose proceed and cancel calls lead back
     * into the dispatcher's request or into onRecordAudioDenied.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void onRecordAudioRationale(PermissionRequest request) {
        List<PermissionGroup> guideGroups = new ArrayList<>();
        guideGroups.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_audioroomcreate_desc)));
        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, guideGroups);
    }

    /**
     * The checks run in order: empty topic, then an empty password while the switch is on, each
     * stopping with a toast. Only then is the party checked. If it is missing, ready info is
     * requested again and the user has to tap once more.
     */
    public void submitCreateRoom() {
        String title = topicInputEt.getText().toString();
        if (!Validator.isNotEmpty(title)) {
            ToastManager.show(getResources().getString(R.string.input_party_title_str));
            return;
        }

        String password = passwordInputEt.getText().toString();
        if (passwordSwitchBtn.isChecked() && !Validator.isNotEmpty(password)) {
            ToastManager.show(getResources().getString(R.string.input_party_password_str));
            return;
        }
        if (selectedParty == null) {
            requestReadyInfo();
            return;
        }
        createRoom(roomId, title, 2, "", password);
    }

    /**
     * Builds ten parties that share one name and set no other fields.
     */
    public ArrayList<PartyConfigBean.PartyBean> createPlaceholderParties() {
        ArrayList<PartyConfigBean.PartyBean> mocks = new ArrayList<>();
        for (int i = 0; i < 10; ++i) {
            PartyConfigBean.PartyBean party = new PartyConfigBean.PartyBean();
            party.name = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2309);
            mocks.add(party);
        }
        return mocks;
    }
}
