/*
 * Hosts the screen for creating a voice room, with up to three pages (live, party, record) in a
 * ViewPager under a matching row of tab titles. onCreate binds views, applies the theme and
 * requests the ready config, and only a successful response reaches setupPages. setupPages builds
 * the page list from the permission flags, attaches the adapter and then calls restoreCurrentType
 * to open the page the launching intent asked for. Page changes drive selectTab and tab title
 * clicks drive the pager, so the page list and the tab lists must stay in the same order. Leaving
 * through finish or onBackPressed plays the slide-out exit animation.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.MicPermissionUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherResultListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchFailInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchRejectInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameStartUserError;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioRoomUserListVPAdapter;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.LiveReadyConfig;
import com.zalvotec.who.voiceroom.fragment.AudioPartyRoomCreateFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomCreateFragment;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

import java.util.ArrayList;

public class AudioRoomCreateActivity extends AudioRoomKeyboardActivity implements IDialogViewClickListener, WBGameLauncherResultListener {
    public static final String EXTRA_CURRENT_TYPE = "CURRENT_TYPE";
    /**
     * These values index liveTypeTitleLayout, liveTypeTv and liveTypeline, which are in live,
     * party, record order. The tab clicks also pass them straight to setCurrentItem.
     */
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_PARTY = 1;
    public static final int TYPE_RECORD = 2;


    @BindView(R.id.create_room_layout)
    RelativeLayout createRoomLayout;
    @BindView(R.id.back_btn)
    ImageView backBtnImage;
    @BindView(R.id.content_viewpager)
    ViewPager contentViewPager;

    /**
     * Parallel lists filled by setupPages: index i in each is the page at pager position i, its
     * tab text and its tab underline. They stay null until the config loads, which selectTab
     * checks for.
     */
    ArrayList<BaseFragment> pageFragments;
    ArrayList<TextView> tabTextViews;
    ArrayList<View> tabLines;

    /**
     * Null until the config request succeeds; onClick checks for that, and restoreCurrentType
     * relies on setupPages having set it first.
     */
    private LiveReadyConfig liveReadyConfig;

    @BindViews({R.id.live_tv,R.id.party_tv,R.id.record_tv})
    TextView[] liveTypeTv;

    @BindView(R.id.anchor_info_enter)
    ImageView anchorEnter;
    @BindViews({R.id.live_line,R.id.party_line,R.id.record_line})
    View[] liveTypeline;

    @BindViews({R.id.live_type_title,R.id.party_type_title,R.id.record_type_title})
    LinearLayout[] liveTypeTitleLayout;

    /**
     * The requested type from the intent, one of the TYPE_ values; it can differ from the pager
     * position when tabs are skipped.
     */
    private int currentType = TYPE_LIVE;

    /**
     * Opens the screen on the given TYPE_ value, which restoreCurrentType reads back from
     * EXTRA_CURRENT_TYPE once the pages exist.
     */
    public static void start(Context context, int currentType) {
        Intent intent = new Intent(context, AudioRoomCreateActivity.class);
        intent.putExtra(EXTRA_CURRENT_TYPE,currentType);
        context.startActivity(intent);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void OnDialogViewClick(View v, Bundle userData) {
        // Only the confirm button of the dialog acts, by starting a microphone permission request;
        // any other view, cancel included, does nothing.
        int id = v.getId();
        if (id != R.id.cancel_excahnge && id == R.id.sure_excahnge) {
            MicPermissionUtils permissionUtils = new MicPermissionUtils();
            permissionUtils.requestMicPermission(this);
        }
    }
    public void requestCreateInfo() {
        mCompositeSubscription.add(
                VoiceRoomApiServiceProvider.getApiService().getLiveRoom(UserInfoSPManager.getInstance().getUserId(), "", 1)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<AudioCreateInfo>() {
                            @Override
                            protected void onSuccess(AudioCreateInfo audioCreateInfo, String msg) {


                            }

                            @Override
                            protected void onFail(int errorNo, String errorMsg, AudioCreateInfo audioCreateInfo) {
                            }

                            @Override
                            protected void onException(Throwable e) {
                            }
                        })
        );
    }

    /**
     * Fetches the ready config. Its success result is the only path into setupPages; on failure or
     * exception no adapter is set, so the pager shows no pages.
     */
    public void loadLiveReadyConfig(){
        mCompositeSubscription.add(
                VoiceRoomApiServiceProvider.getApiService().getLiveReadyConfig()
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<LiveReadyConfig>() {
                            @Override
                            protected void onSuccess(LiveReadyConfig liveReadyConfig, String msg) {
                                setupPages(liveReadyConfig);
                            }

                            @Override
                            protected void onFail(int errorNo, String errorMsg, LiveReadyConfig liveReadyConfig) {
                            }

                            @Override
                            protected void onException(Throwable e) {
                            }
                        })
        );
    }

    /**
     * Cancellation from the game launcher closes the screen through the overridden finish, so the
     * keyboard is hidden and the exit animation plays.
     */
    @Override
    public void onCancelled() {
        finish();
    }

    /**
     * Must run after setupPages, since it reads liveReadyConfig and pageFragments. A missing
     * intent or extra falls back to TYPE_LIVE.
     */
    public void restoreCurrentType(){
        Intent intent = getIntent();
        if (intent != null) {
            currentType = intent.getIntExtra(EXTRA_CURRENT_TYPE,TYPE_LIVE);
        }
        // Skipped types leave no gap, so the type is mapped to its page position.
        int position = currentType;
        // A party request without party permission opens the live page; with permission it keeps
        // position 1, since party is always added right after live. A record request goes to the
        // last page when record is allowed: with party and record both allowed there are 3 pages
        // and it opens position 2, with only record allowed there are 2 and it opens position 1.
        // Without record permission it falls back to live.
        if (currentType == TYPE_PARTY && liveReadyConfig.havePartyPermission != 1) {
            position = TYPE_LIVE;
        } else if (currentType == TYPE_RECORD) {
            position = liveReadyConfig.haveRecordPermission == 1 ? pageFragments.size() - 1 : TYPE_LIVE;
        }
        contentViewPager.setCurrentItem(position);
    }

    /**
     * Hides only the title; a record page that was added stays reachable by swiping.
     */
    public void hideRecordTab(){
        liveTypeTitleLayout[2].setVisibility(View.GONE);
    }

    @Override
    protected void configTheme() {
        // Called from onCreate after ButterKnife.bind, since applyTopPadding needs the bound
        // createRoomLayout.
        ThemeUtil.disableFitsSystemWindows(this);
        ThemeUtil.setLightStatusBar(this, false);
        ThemeUtil.applyTopPadding(this, createRoomLayout);
    }

    public void setupPages(LiveReadyConfig liveReadyConfig){
        this.liveReadyConfig = liveReadyConfig;
        pageFragments = new ArrayList<>();
        tabTextViews = new ArrayList<>();
        tabLines = new ArrayList<>();

        // The live page is always position 0 and is built with argument 0; the record page reuses
        // the same fragment class with argument 1.
        pageFragments.add(AudioRoomCreateFragment.newInstance(0));
        tabTextViews.add(liveTypeTv[0]);
        tabLines.add(liveTypeline[0]);

        if (liveReadyConfig.havePartyPermission == 1) {
            pageFragments.add(AudioPartyRoomCreateFragment.newInstance());
            // The live title is made visible only here and in the record branch, that is when at
            // least one other tab is added; showing it twice is harmless.
            showTabTitle(TYPE_LIVE);
            showTabTitle(TYPE_PARTY);
            tabTextViews.add(liveTypeTv[1]);
            tabLines.add(liveTypeline[1]);
        }

        if (liveReadyConfig.haveRecordPermission == 1){
            pageFragments.add(AudioRoomCreateFragment.newInstance(1));
            showTabTitle(TYPE_LIVE);
            showTabTitle(TYPE_RECORD);
            tabTextViews.add(liveTypeTv[2]);
            tabLines.add(liveTypeline[2]);
        }

        AudioRoomUserListVPAdapter adapter = new AudioRoomUserListVPAdapter(getSupportFragmentManager(),pageFragments);
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // recreate a fragment.
        contentViewPager.setOffscreenPageLimit(pageFragments.size());
        contentViewPager.setAdapter(adapter);

        // The anchor entry appears only when the config carries a non-empty anchor level URL, the
        // same check onClick makes before navigating.
        if (!TextUtils.isEmpty(liveReadyConfig.anchorLevelPageUrl))
            anchorEnter.setVisibility(View.VISIBLE);

        // Runs last so the adapter and page list are ready before the pager moves to the requested
        // page.
        restoreCurrentType();
    }

    /**
     * Greys every text and hides every underline across all three slots, visible or not, before
     * selectTab highlights one.
     */
    public void resetTabs() {
        for (int i = 0;i<liveTypeline.length;i++) {
            liveTypeline[i].setVisibility(View.GONE);
            liveTypeTv[i].setTextColor(getResources().getColor(R.color.white_40bg));
        }
    }

    /**
     * The index is a pager position. Before setupPages the lists are null, and an index past the
     * list size leaves every tab greyed out.
     */
    public void selectTab(int index){
        resetTabs();
        if (tabTextViews != null && index < tabTextViews.size()) {
            tabTextViews.get(index).setTextColor(getResources().getColor(R.color.white));
            tabLines.get(index).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the activity finishes; the transition set after
        // super.finish replaces the default exit animation.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }
    public void showTabTitle(int pos){
        liveTypeTitleLayout[pos].setVisibility(View.VISIBLE);
    }
    /**
     * Hides the navigation bar; with the immersive flag it stays hidden until the user swipes from
     * the screen edge.
     */
    public void hideNavigationButton() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default enter animation with the slide-in pair used for this screen.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.activity_audio_room_create_layout);
        // Binding must come before configTheme and before the listener below, both of which use
        // bound views.
        ButterKnife.bind(this);
        configTheme();
        loadLiveReadyConfig();
        contentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions match tabTextViews indices because setupPages appends pages and tabs
                // together.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.back_btn,R.id.live_type_title,R.id.record_type_title,R.id.anchor_info_enter,R.id.party_type_title})
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.live_type_title) {
            contentViewPager.setCurrentItem(TYPE_LIVE);
        } else if (id == R.id.record_type_title) {
            contentViewPager.setCurrentItem(TYPE_RECORD);
        } else if (id == R.id.party_type_title) {
            contentViewPager.setCurrentItem(TYPE_PARTY);
        } else if (id == R.id.anchor_info_enter) {
            // Guards against a click before the config has loaded, when liveReadyConfig is still
            // null.
            if (liveReadyConfig != null && !TextUtils.isEmpty(liveReadyConfig.anchorLevelPageUrl))
                WBRouter.navigate(this,liveReadyConfig.anchorLevelPageUrl);
        }
        // Reports every click to the analytics helper, after the click has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The remaining launcher callbacks have empty bodies; of the launcher callbacks only
     * onCancelled acts.
     */
    @Override
    public void onLaunchRejected(WBGameLauncherTaskStep wbGameLauncherTaskStep, WBGameLaunchRejectInfo wbGameLaunchRejectInfo) {
    }

    @Override
    public void onLaunchFailed(WBGameLauncherTaskStep wbGameLauncherTaskStep, WBGameLaunchFailInfo wbGameLaunchFailInfo) {
    }

    @Override
    public void onException(Throwable e) {
    }

    @Override
    public void onUserError(WBGameStartUserError wbGameStartUserError) {
    }
}
