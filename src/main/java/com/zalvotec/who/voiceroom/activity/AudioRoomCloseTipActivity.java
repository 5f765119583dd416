/*
 * Shows a closing panel after a voice room ends. It offers a two-column grid of recommended rooms,
 * a follow/unfollow toggle for the ended room and a button that leaves it. The launch intent
 * carries a RoomCloseTip (room ids, follow flag, recommended list) and an optional V2GameConfig. A
 * null config means the user is outside a game: picking a room joins it through AudioRoomManager,
 * and the screen closes only when audio for the new room starts. With a config, a switchRoom
 * message goes over MQTT on the game's topic and the screen closes at once. The follow state loads
 * after the views exist and is updated locally after each successful follow or unfollow call.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmActivity;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.voiceroom.event.CloseAudioFloatSeviceEvent;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioCloseRecommendRoomAdapter;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;
import com.zalvotec.who.voiceroom.bean.InFansClubBean;
import com.zalvotec.who.voiceroom.bean.ResultData;
import com.zalvotec.who.voiceroom.bean.RoomCloseTip;
import com.zalvotec.who.voiceroom.databinding.AudioRoomCloseTipLayoutBinding;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.widget.itemdecoration.AudioGridItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 语音房关闭提示
 */
public class AudioRoomCloseTipActivity extends BaseMvvmActivity<AudioRoomCloseTipLayoutBinding, BaseMvvmViewModel> {

    /**
     * Despite its key name, this extra carries the whole RoomCloseTip, not only the recommended
     * list.
     */
    public static final String EXTRA_RECOMMEND_LIST = "recommend_list";
    public static final String EXTRA_GAME_CONFIG = "game_config";
    AudioCloseRecommendRoomAdapter recommendAdapter;
    int screenWidth;
    int contentWidth;
    /**
     * Holds roomId, roomUid, the follow flag (1 means followed) and the recommended list; null if
     * the extra was missing, which disables the follow button and leaves the grid empty.
     */
    RoomCloseTip roomCloseTip;
    /**
     * Null selects the join-through-launcher path in the item click handler; non-null selects the
     * MQTT switch path and keeps the default background.
     */
    V2GameConfig gameConfig;
    /**
     * Set only by exitRoom, so onDestroy posts the floating-window close event only when the user
     * left on purpose, not when the screen finishes after a room switch.
     */
    boolean shouldCloseFloatService;
    /**
     * Kept so a later pick can remove the earlier listener and onDestroy can remove the last one.
     */
    WanbaAudioManager.WanbaAudioBizStatusListener bizStatusListener;

    /**
     * The server reply fills in roomUid and follow on the local roomCloseTip. followRoom,
     * unfollowRoom and checkFansClubThenUnfollow all send that roomUid, so they rely on this call
     * having succeeded first.
     */
    private void loadFollowStatus() {
        if (roomCloseTip == null) {
            return;
        }
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getJoinRoomConfig(roomCloseTip.roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RoomCloseTip>() {
                    @Override
                    protected void onFail(int i, String s, RoomCloseTip resultData) {
                        // Failures show the server message; exceptions are ignored and the follow
                        // button stays in whatever state the layout gave it.
                        ToastManager.showMessage(s);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }

                    @Override
                    protected void onSuccess(RoomCloseTip resultData, String s) {
                        if (resultData == null) {
                            return;
                        }
                        // This is the only place in this class that makes the follow button
                        // visible, and the click handler ignores taps while it is not.
                        binding.followTv.setVisibility(View.VISIBLE);
                        roomCloseTip.follow = resultData.follow;
                        roomCloseTip.roomUid = resultData.roomUid;
                        binding.followTv.setText(roomCloseTip.follow == 1 ? R.string.m_biz_voiceroom_str_auto_1327 : R.string.biz_common_tag_follow);
                        binding.followTv.setTextColor(getResources().getColor(roomCloseTip.follow == 1 ? R.color.color_b5b5b5 : R.color.black_68bg));
                    }
                }));
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        ThemeUtil.setLightStatusBar(this, false);
        ThemeUtil.disableFitsSystemWindows(this);
    }

    @Override
    public void initData() {
        // Runs the follow-status request; without a RoomCloseTip nothing is fetched.
        loadFollowStatus();
    }

    @Override
    public void initExtras() {
        Intent intent = getIntent();
        roomCloseTip = ((RoomCloseTip) intent.getSerializableExtra(EXTRA_RECOMMEND_LIST));
        gameConfig = ((V2GameConfig) intent.getSerializableExtra(EXTRA_GAME_CONFIG));
    }

    @Override
    protected void initViews() {
        initRecommendList();
        bindClickListeners();
    }

    private void bindClickListeners() {
        // Both the close button and a tap anywhere on the root view leave the room; throttling
        // keeps a quick double tap from closing the room twice.
        RxUtil.throttleClicksDefault(binding.closeRoomTv, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                exitRoom();
            }
        });


        RxUtil.throttleClicksDefault(binding.getRoot(), new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                exitRoom();
            }
        });

        RxUtil.throttleClicksDefault(binding.followTv, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (binding.followTv.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (roomCloseTip != null) {
                    // A followed room goes through the fan-club check and a confirm dialog before
                    // unfollowing; an unfollowed room is followed right away with no dialog.
                    if (roomCloseTip.follow == 1) {
                        checkFansClubThenUnfollow();
                    } else {
                        followRoom();
                    }
                }
            }
        });

    }

    /**
     * Sends the follow request with the room's uid and id, a 0 argument and the close-room source
     * tag. The label, colour and local flag change only when the server returns result 1, so a
     * rejected request leaves the button as it was.
     */
    private void followRoom() {
        new SensorsAnalyticsUitl.Helper().clickEvent().pageName("recommend_room_list_page").buttonName("follow_voice").track(this);
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().setUserFollowRoom(roomCloseTip.roomUid, roomCloseTip.roomId, 0, "closeroom_follow")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ResultData>() {
                    @Override
                    protected void onFail(int i, String s, ResultData resultData) {
                        ToastManager.showMessage(s);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }

                    @Override
                    protected void onSuccess(ResultData resultData, String s) {
                        if (resultData.result == 1) {
                            binding.followTv.setText(R.string.m_biz_voiceroom_str_auto_1327);
                            binding.followTv.setTextColor(getResources().getColor(R.color.color_b5b5b5));
                            roomCloseTip.follow = 1;
                            showToast(R.string.biz_common_tag_followed);
                        }
                    }
                }));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such as a
     * service or the application context.
     */
    public static void launch(Context context, RoomCloseTip recommendBean, V2GameConfig gameConfig) {
        Intent intent = new Intent(context, AudioRoomCloseTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_RECOMMEND_LIST, recommendBean);
        intent.putExtra(EXTRA_GAME_CONFIG, gameConfig);
        context.startActivity(intent);
    }

    /**
     * Asks whether the current user is in the room's fan club so the dialog can warn about it. On
     * failure or exception no dialog opens, so the unfollow never happens.
     */
    private void checkFansClubThenUnfollow() {
        new SensorsAnalyticsUitl.Helper().clickEvent().pageName("recommend_room_list_page").buttonName("cancel_follow").track(this);
        mCompositeSubscription.add(
                VoiceRoomApiServiceProvider.getApiService().checkInFansClub(UserInfoSPManager.getInstance().getUserId(), roomCloseTip.roomUid)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<InFansClubBean>() {
                            @Override
                            protected void onFail(int i, String s, InFansClubBean resultData) {
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                            }

                            @Override
                            protected void onSuccess(InFansClubBean resultData, String s) {
                                showUnfollowDialog(resultData.inFansClub == 1);
                            }
                        })
        );
    }

    /**
     * Logs the click, flags the float-service close for onDestroy, closes the current audio room
     * with the end-recommend source and finishes.
     */
    private void exitRoom() {
        SensorsAnalyticsUitl.clickButtonOnPage(this, "out_room_voice", "recommend_room_list_page");
        shouldCloseFloatService = true;
        AudioRoomManager.getInstance().closeAudioRoom(AudioRoomCloseTipActivity.this, "end_recommend", null);
        this.finish();
    }

    /**
     * Only reached from the confirm button of showUnfollowDialog. As with following, the button
     * flips back to the follow style only when result is 1.
     */
    private void unfollowRoom() {
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().deleteUserFollowRoom(roomCloseTip.roomUid, roomCloseTip.roomId, "closeroom_cancel")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ResultData>() {
                    @Override
                    protected void onFail(int i, String s, ResultData resultData) {
                        ToastManager.showMessage(s);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }

                    @Override
                    protected void onSuccess(ResultData resultData, String s) {
                        if (resultData.result == 1) {
                            binding.followTv.setText(R.string.biz_common_tag_follow);
                            binding.followTv.setTextColor(getResources().getColor(R.color.black_68bg));
                            roomCloseTip.follow = 0;
                            showToast(R.string.biz_common_tag_unfollowed);
                        }
                    }
                }));
    }

    public void initRecommendList() {
        // Two columns with an 8dp gap from the item decoration; the grid's width is set later by
        // adjustRecommendWidth.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        binding.roomRecycler.setLayoutManager(layoutManager);
        recommendAdapter = new AudioCloseRecommendRoomAdapter(this);

        binding.roomRecycler.addItemDecoration(new AudioGridItemDecoration(ViewUtils.dpToPx(this, 8)));
        binding.roomRecycler.setAdapter(recommendAdapter);

        recommendAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioRoomRecommendBean.ListBean.ShowMapBeanX>() {
            @Override
            public void onItemClick(View view, AudioRoomRecommendBean.ListBean.ShowMapBeanX data, int position) {
                if (gameConfig == null) {
                    // Without a game config the room is joined through the launcher, which needs
                    // the room's uid, id and game type, so an item missing any of them is ignored.
                    if (TextUtils.isEmpty(data.getRoomUid()) || TextUtils.isEmpty(data.getRoomId()) || TextUtils.isEmpty(String.valueOf(data.getGameTypeId()))) {
                        return;
                    }
                    GameConfVoiceRoom gameConf = new GameConfVoiceRoom();
                    gameConf.roomUid = data.getRoomUid();
                    gameConf.roomId = data.getRoomId();
                    gameConf.gameType = String.valueOf(data.getGameTypeId());

                    // The listener removes itself on the first biz start and only then finishes
                    // this screen. If the new room never starts, this screen stays open and the
                    // listener stays registered until another room is picked or the screen is destroyed.
                    if (bizStatusListener != null) {
                        // Drops the listener from an earlier pick so only the newest pick can
                        // finish this screen.
                        WanbaAudioManager.getInstance().removeBizStatusListener(bizStatusListener);
                    }
                    bizStatusListener = new WanbaAudioManager.WanbaAudioBizStatusListener() {
                        @Override
                        public void onBizPause(int i) {

                        }

                        @Override
                        public void onBizStop(int i) {

                        }

                        @Override
                        public void onBizStart(int i) {
                            WanbaAudioManager.getInstance().removeBizStatusListener(this);
                            // Finishing here, not right after joinRoomViaLauncher, keeps the panel
                            // up until the new room's audio has actually started.
                            finish();
                            //关闭悬浮窗
                            EventBus.getDefault().post(new CloseAudioFloatSeviceEvent(4));
                        }
                    };
                    WanbaAudioManager.getInstance().addBizStatusListener(bizStatusListener);
                    // Tags the entry source before joining so the join is attributed to the
                    // end-of-room push.
                    UserInfoSPManager.getInstance().setRoomEntrance("ending_push");
                    AudioRoomManager.getInstance().joinRoomViaLauncher(AudioRoomCloseTipActivity.this, gameConf);
                } else {
                    // Inside a game the analytics entry event is sent here, since the switch goes
                    // over MQTT rather than through the launcher.
                    SensorsAnalyticsUitl.enterRoom(AudioRoomCloseTipActivity.this,
                            "ending_push",
                            data.getRoomId(),
                            String.valueOf(data.getGameTypeId()),
                            String.valueOf(data.getSubTypeId()));
                    // 开始切换
                    switchToRoom(data.getRoomId());
                }
            }
        });
        // Items are added only when both the tip and its list exist; otherwise the grid stays
        // empty.
        if (roomCloseTip != null) {
            ArrayList<AudioRoomRecommendBean.ListBean.ShowMapBeanX> recommendList = roomCloseTip.recommendRoomList;
            if (recommendList != null) {
                recommendAdapter.setData(recommendList);
            }
        }
    }

    /**
     * Requires a non-null gameConfig with an MQTT config, which only the game-config branch of the
     * item click guarantees. The message goes on the client-to-server form of the game's topic,
     * and the screen finishes without waiting for any reply.
     */
    public void switchToRoom(String targetRoomId) {
        String topic = RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic());
        String data = RoomUtils.buildRoomTransferJson(targetRoomId, "endRecommend");
        MqttUtils.sendGameMessage(topic,
                "switchRoom",
                data,
                gameConfig);
        finish();
    }

    public void adjustRecommendWidth() {
        // The grid is 40dp narrower than the panel; for example a 864px panel at density 3 gives
        // 864 - 120 = 744px.
        int recommendWidth = contentWidth - ViewUtils.dpToPx(this, 40);
        ViewUtils.setLayoutWidth(binding.roomRecycler, recommendWidth);
    }

    public void showUnfollowDialog(boolean isJoinClub) {
        // Without fan-club membership the dialog has a single line and an empty second line;
        // members get two different strings.
        String content1 = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2316);
        String content2 = "";
        if (isJoinClub) {
            content1 = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2317);
            content2 = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2318);
        }
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, content1, content2);
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unfollowing happens only when the user accepts; dismissing the dialog leaves the
                // follow state alone.
                unfollowRoom();
            }
        });
        dialog.show();
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected int getVariableId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_room_close_tip_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the locale before super.onCreate so resources loaded from then on use it.
        LangUtils.applyLocaleIfNeeded(this);
        super.onCreate(savedInstanceState);
        // The screen width must be known before setViewSize runs, since every panel size is
        // derived from it.
        screenWidth = DisplayUtil.getScreenWidth(this);
        // Clears the stored current room, as the room this panel follows has ended.
        UserInfoSPManager.getInstance().setCurrentRoom(null);
        // Reads binding and gameConfig, so both must be set by the time super.onCreate returns.
        setViewSize();
        configTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a listener left waiting for a room that never started, so it cannot call finish
        // on a destroyed screen.
        if (bizStatusListener != null) {
            WanbaAudioManager.getInstance().removeBizStatusListener(bizStatusListener);
        }
        if (shouldCloseFloatService) {
            //关闭悬浮窗
            EventBus.getDefault().post(new CloseAudioFloatSeviceEvent(4));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the panel can only be left by leaving the room or picking another
        // one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume from the contentWidth set in onCreate.
        adjustRecommendWidth();
    }

    public void setViewSize() {
        // The panel is four fifths of the screen wide with a fixed 300:446 ratio; a 1080px screen
        // gives 864 wide and 864 * 446 / 300 = 1284.48, cut to 1284 tall.
        contentWidth = (int) (screenWidth * 4 / 5f);
        //最上层的布局固定宽高比
        ViewUtils.setLayoutSize(binding.contentLayout, this, contentWidth, (int) (contentWidth * 446 / 300f));
        // Outside a game the root gets its own background drawable; inside a game the layout's
        // default background is kept.
        if (gameConfig == null) {
            binding.getRoot().setBackgroundResource(R.drawable.voice_room_bg);
        }
    }
}
