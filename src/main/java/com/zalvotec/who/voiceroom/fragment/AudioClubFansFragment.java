/*
 * Bottom sheet that shows a voice room's fan club to the current user. onCreateDialog inflates and
 * binds the layout, wires the fan-count click to the rank screen, and calls readArguments, which
 * stores the room ids and game config and starts loadClubInfo. The server result reaches
 * bindClubInfo on the main thread, which fills the header and appends one or two sections to
 * contentLayout according to the user's identity. roomId, roomUid and gameConfig are shared by the
 * request and the rank intent, and clubInfo feeds the join button. editClubNameTv and
 * editNamePlateModule are set only once the owner section exists, and disableEditName relies on
 * that.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseBottomSheetDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioClubFansRankActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.adapter.ClubPrivilegeAdapter;
import com.zalvotec.who.voiceroom.adapter.ClubTaskItemAdapter;
import com.zalvotec.who.voiceroom.bean.AudioClubInfo;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.spannable.ColorSpanString;
import com.zalvotec.who.voiceroom.widget.itemdecoration.AudioClubTaskItemDecoration;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 粉丝团Fragment
 */
public class AudioClubFansFragment extends BaseBottomSheetDialogFragment {
    @BindView(R2.id.club_fans_num_tv)
    TextView clubFansNumTv;
    @BindView(R2.id.content_layout)
    LinearLayout contentLayout;

    public static final String ARG_ROOM_ID = "ROOM_ID";
    public static final String ARG_ROOM_UID = "ROOM_UID";
    @BindView(R2.id.club_owner_icon_iv)
    ImageView clubOwnerIconIv;
    @BindView(R2.id.club_owner_name_tv)
    TextView clubOwnerNameTv;
    @BindView(R2.id.club_fans_tv)
    TextView clubFansTv;
    @BindView(R2.id.help_iv)
    ImageView helpIv;

    /**
     * Set only by addClubOwnerView, and null until the owner section has been built.
     */
    TextView editClubNameTv;
    /**
     * Latest response, stored by bindClubInfo. The join button reads its clubInfoModule when
     * clicked.
     */
    AudioClubInfo clubInfo;
    /**
     * Content view of the dialog, kept so that the member layout can resize it.
     */
    View rootView;
    /**
     * Shared with disableEditName, which sets its canEdit flag to 0 so that later taps on the edit
     * text do nothing.
     */
    AudioClubInfo.EditNamePlateModule editNamePlateModule;
    private String roomUid;
    private String roomId;
    /**
     * Read from the arguments and only forwarded to the rank screen.
     */
    V2GameConfig gameConfig;

    /**
     * Inflates the member progress card and appends it to contentLayout before filling it, so a
     * null module still leaves an unfilled card on screen.
     */
    public void addFanInfoView(AudioClubInfo.FanInfoModule fanInfoModule) {
        View fanInfoView = LayoutInflater.from(getActivity()).inflate(R.layout.club_task_process_layout, null, false);
        ProgressBar levelProgress = fanInfoView.findViewById(R.id.level_progress);
        TextView clubFansTv = fanInfoView.findViewById(R.id.club_fans_tv);
        TextView levelTextTv = fanInfoView.findViewById(R.id.club_level_desc_text);
        TextView levelBTextTv = fanInfoView.findViewById(R.id.club_level_score_text_b);
        TextView levelFTextTv = fanInfoView.findViewById(R.id.club_level_score_text_f);
        ImageView levelBgIv = fanInfoView.findViewById(R.id.level_bg);
        TextView levelIndicator = fanInfoView.findViewById(R.id.level_text);
        contentLayout.addView(fanInfoView);
        if (fanInfoModule != null) {
            if (fanInfoModule.nameplate != null) {
                String fansText = fanInfoModule.nameplate.descTextNew;
                // The color span covers the whole text, from 0 to its length.
                SpannableString ss = new SpannableString(fansText);
                ColorSpanString weekColorSpanString = new ColorSpanString(Color.parseColor(fanInfoModule.nameplate.descFontColorNew));
                ss.setSpan(weekColorSpanString, 0, fansText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                clubFansTv.setText(ss);
                // The background image arrives asynchronously and is applied only when it is
                // ready. Clearing the target does nothing.
                ImageLoaderUtils.loadDrawableToTarget(getActivity(), fanInfoModule.nameplate.descBackImgNew, new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        clubFansTv.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
                // Any light value other than 1 switches the bar to the dark drawable and greys the
                // current score.
                if(fanInfoModule.nameplate.light!=1){
                    levelProgress.setProgressDrawable(getResources().getDrawable(R.drawable.audio_club_progressbar_dark));
                    levelFTextTv.setTextColor(getResources().getColor(R.color.color_C8C8C8));
                }
                levelIndicator.setTextColor(Color.parseColor(fanInfoModule.nameplate.levelFontColorNew));
                levelIndicator.setText(fanInfoModule.nameplate.levelTextNew);
                if (!TextUtils.isEmpty(fanInfoModule.nameplate.levelBackImgNew)) {
                    ImageLoaderUtils.loadUrl(getContext(), fanInfoModule.nameplate.levelBackImgNew, levelBgIv);
                }
            }

            levelTextTv.setText(fanInfoModule.desc);
            // Shows the level target with a slash prefix next to the current score; for example,
            // 120 becomes "/120".
            levelBTextTv.setText(String.valueOf("/" + fanInfoModule.levelIntervalScore));
            levelFTextTv.setText(String.valueOf(fanInfoModule.userIntervalScore));
            // Percent of the level reached. For 30 of 120 points, 30 / 120f = 0.25, and times 100
            // that gives 25. A zero levelIntervalScore makes the quotient infinite or NaN, which
            // the int cast turns into Integer.MAX_VALUE or 0.
            levelProgress.setProgress((int) (100 * (fanInfoModule.userIntervalScore / (float) fanInfoModule.levelIntervalScore)));
            // At full level, the score texts and progress set above are overwritten: the target
            // text is blanked and the bar is filled to 100.
            if (fanInfoModule.fullLevel == 1) {
                levelFTextTv.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2357));
                levelBTextTv.setText("");
                levelProgress.setProgress(100);
            }
        }

    }

    /**
     * Builds the owner section and remembers the module and the edit text view, so that
     * disableEditName can later grey the button and block editing.
     */
    public void addClubOwnerView(final AudioClubInfo.EditNamePlateModule editNameModule) {
        this.editNamePlateModule = editNameModule;
        View clubOwnerView = LayoutInflater.from(getActivity()).inflate(R.layout.club_owner_layout, null, false);
        TextView clubFansNameTv = clubOwnerView.findViewById(R.id.club_fans_name_tv);
        editClubNameTv = clubOwnerView.findViewById(R.id.edit_club_name_tv);
        TextView clubTipTv = clubOwnerView.findViewById(R.id.audio_club_tip_tv);
        contentLayout.addView(clubOwnerView);
        if (editNameModule != null) {
            clubFansNameTv.setText(editNameModule.clubName);
            clubTipTv.setText(editNameModule.conditions);
            editClubNameTv.setText(editNameModule.editDesc);
            editClubNameTv.setTextColor(Color.parseColor(editNameModule.editDescColor));
            editClubNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The editor opens only while canEdit is 1. The click is still reported to
                    // analytics either way.
                    if (editNameModule.canEdit == 1) {
                        ((AudioRoomActivity) getActivity()).showClubEditNameFragment();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * Builds the section for non-members: a three-column privilege grid, a title, and a join
     * button labelled with the cost. Unlike the other sections, this view is appended only after
     * it has been filled.
     */
    public void addPrivilegeView(final AudioClubInfo.PrivilegeModule privilegeModule) {
        View noInClubView = LayoutInflater.from(getActivity()).inflate(R.layout.no_in_club_layout, null, false);
        RecyclerView privilegeRv = noInClubView.findViewById(R.id.club_privilege_recycler);
        TextView privilegeTv = noInClubView.findViewById(R.id.club_privilege_tv);
        Button joinClubBtn = noInClubView.findViewById(R.id.join_club_btn);
        privilegeRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        BaseAdapter clubTaskAdapter = new ClubPrivilegeAdapter(getActivity());
        privilegeRv.setAdapter(clubTaskAdapter);
        if (privilegeModule != null) {
            if (privilegeModule.list != null) {
                // A null list leaves the adapter without data.
                clubTaskAdapter.setData(privilegeModule.list);
            }
            privilegeTv.setText(privilegeModule.title);
            joinClubBtn.setText(getResources().getString(R.string.str_join_club, privilegeModule.costDesc));
            joinClubBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Only a host that implements VoiceRoomOperationListener receives the join
                    // request. It gets the cost text and the club owner's name, or an empty name
                    // when the response has no club info module. bindClubInfo sets clubInfo before
                    // it builds this section, so clubInfo is present when the button is clicked.
                    if (getActivity() instanceof VoiceRoomOperationListener) {
                        SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), "immediate_accession_voice", "fans_group_list_page");
                        ((VoiceRoomOperationListener) getActivity()).onClubPriceChanged(privilegeModule.costDesc, clubInfo.clubInfoModule != null ? clubInfo.clubInfoModule.headerName : "");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        contentLayout.addView(noInClubView);
    }

    /**
     * Builds the member task list: a vertical RecyclerView with 10dp spacing between tasks, then
     * the title and tip from the module. With a null module, the list and texts stay empty.
     */
    public void addTaskView(AudioClubInfo.TaskModule taskModule) {
        View inClubView = LayoutInflater.from(getActivity()).inflate(R.layout.in_club_layout, null, false);
        RecyclerView taskRv = inClubView.findViewById(R.id.club_task_recycler);
        TextView taskTv = inClubView.findViewById(R.id.club_task_tv);
        TextView taskTipTv = inClubView.findViewById(R.id.club_task_tip_tv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        taskRv.setLayoutManager(linearLayoutManager);
        taskRv.addItemDecoration(new AudioClubTaskItemDecoration(ViewUtils.dpToPx(getActivity(), 10f)));
        BaseAdapter<AudioClubInfo.ClubTask> clubTaskAdapter = new ClubTaskItemAdapter(getActivity());
        taskRv.setAdapter(clubTaskAdapter);
        contentLayout.addView(inClubView);
        if (taskModule != null) {
            clubTaskAdapter.setData(taskModule.list);
            taskTv.setText(taskModule.title);
            taskTipTv.setText(taskModule.desc);
        }
    }

    /**
     * Null data is ignored. Otherwise the help icon is shown only for a non-empty helpUrl and
     * opens that URL through the router, the header is filled, and sections are appended according
     * to identity. Views are added, not replaced, so every call adds more views to contentLayout.
     */
    public void bindClubInfo(final AudioClubInfo info) {
        if (info != null) {
            clubInfo = info;
            if (Validator.isNotEmpty(info.helpUrl)) {
                helpIv.setVisibility(View.VISIBLE);
                helpIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        WBRouter.navigate(getActivity(), info.helpUrl);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                helpIv.setVisibility(View.GONE);
            }
            bindClubHeader(info.clubInfoModule);
            switch (info.identity) {
                // club owner
                case 1:
                    addClubOwnerView(info.editNameplateModule);
                    break;
                // club member
                case 2:
                    addFanInfoView(info.fanInfoModule);
                    addTaskView(info.taskModule);
                    // Members get two sections, so the sheet is sized to two thirds of the screen
                    // height; for example, 1920 px / 1.5 = 1280 px.
                    ViewUtils.setViewHeight(rootView, (int) (DisplayUtil.getScreenHeight(getActivity()) / 1.5f));
                    break;
                // not a member yet
                case 3:
                    addPrivilegeView(info.privilegeModule);
                    break;
                // Any other identity adds no section, so only the header shows.
                default:
                    break;

            }
        }
    }

    /**
     * Requests the club data for the current user and this room, and holds the subscription in
     * compositeSubscription from the base class. Results are delivered on the main thread. A
     * failure or an error leaves the sheet as it was inflated, with nothing bound.
     */
    public void loadClubInfo() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .getUserFansClubInfo(UserInfoSPManager.getInstance().getUserId(), roomUid, roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioClubInfo>() {
                    @Override
                    protected void onSuccess(AudioClubInfo data, String desc) {
                        bindClubInfo(data);
                    }

                    @Override
                    protected void onFail(int errorCode, String desc, AudioClubInfo data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    /**
     * Arguments must be set. roomId and roomUid are null if their keys are absent. The load starts
     * here, so the views must already be bound when this runs.
     */
    public void readArguments() {
        Bundle arguments = getArguments();
        roomId = arguments.getString(ARG_ROOM_ID);
        roomUid = arguments.getString(ARG_ROOM_UID);
        gameConfig = (V2GameConfig) arguments.getSerializable("game_config");
        loadClubInfo();
    }

    /**
     * Valid only after addClubOwnerView has run with a non-null module, because both fields this
     * method touches are set there.
     */
    public void disableEditName() {
        editClubNameTv.setTextColor(getResources().getColor(R.color.color_C8C8C8));
        editNamePlateModule.canEdit = 0;
    }

    /**
     * Opens the fans rank screen with the room id, game config and room uid. throttleFirst passes
     * the first click and drops any further clicks within the next 500 ms.
     */
    public void initFansRankClick() {
        RxView.clicks(clubFansNumTv)
                //防止暴力操作
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), "list_entrance_voice", "fans_group_list_page");
                        Intent intent = new Intent(getActivity(), AudioClubFansRankActivity.class);
                        intent.putExtra("room_id", roomId);
                        intent.putExtra("game_config", gameConfig);
                        intent.putExtra("ROOM_UID", roomUid);
                        startActivity(intent);
                    }
                });
    }

    /**
     * A null icon or name leaves that header view unchanged, and an empty club name hides its
     * label. The count text is the number followed by a string resource; for example, 25 becomes
     * "25" plus that suffix.
     */
    public void bindClubHeader(AudioClubInfo.ClubInfoModule clubInfoModule) {
        if (clubInfoModule != null) {
            if (clubInfoModule.headerIcon != null) {
                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getActivity(), clubInfoModule.headerIcon, clubOwnerIconIv);
            }
            if (clubInfoModule.headerName != null) {
                clubOwnerNameTv.setText(clubInfoModule.headerName);
            }
            if (Validator.isNotEmpty(clubInfoModule.clubName)) {
                clubFansTv.setVisibility(View.VISIBLE);
                clubFansTv.setText(clubInfoModule.clubName);
            } else {
                clubFansTv.setVisibility(View.GONE);
            }
            clubFansNumTv.setText(clubInfoModule.userCount + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2071));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root view is inflated before super.onCreateDialog and kept in rootView so that it
        // can be resized later.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.audio_club_fans_fragment_layout, null, false);
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setContentView(rootView);
        // Binding must come before initFansRankClick and readArguments, because both use the bound
        // views.
        ButterKnife.bind(this, rootView);
        initFansRankClick();
        readArguments();
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


}
