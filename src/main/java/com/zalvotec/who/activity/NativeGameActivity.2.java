package com.zalvotec.who.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.common.widget.DragView;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.ConnectStatusEvent;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.GameInviteInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.InviteFriendBean;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.common.event.TimeLimitEvent;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.voice.wbrtc.WBRtcEventHandler;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.event.FollowEvent;
import com.zalvotec.who.event.GameInviteEvent;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.fragment.NativePaintPrepareFragment;
import com.zalvotec.who.fragment.PaintAddGoodFriendFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameWatchUsersView;

import io.agora.rtc.IRtcEngineEventHandler;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver, NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener, DialogFragmentCallback, IDialogViewClickListener, GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener, UserPanelOptionListener, GiftManagerCallback {

    /**
     * 0 or 1 selects the paint timer layout for type "100"; higher values select the guess word
     * layout.
     */
    private int currentStatue = 0;
    private Connection connection;
    private V2GameConfig v2GameConfig;
    public boolean selfIsDraw = false;
    /**
     * Six player views in fixed order; viewTimeHandle addresses them by index 0..5.
     */
    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three, R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView[] players;

    @BindView(R.id.time_tv_layout)
    FrameLayout timeLayoutFrameLayout;
    @BindView(R.id.guess_world_layout)
    FrameLayout guessWoldLayout;
    @BindView(R.id.paint_time_layout)
    LinearLayout paintTimeLayout;
    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.paint_time)
    TextView paintTimeTv;
    @BindView(R.id.tiem_text)
    TextView timeText;
    @BindView(R.id.game_info_txt)
    TextView gameInfoText;
    @BindView(R.id.play_music_but)
    DragView playMusicBtn;
    @BindView(R.id.guess_voice_tip_iv)
    ImageView guessVoiceTipIv;
    @BindView(R.id.cocos_bubble_btn)
    CocosChatBubble mCocosChatBubble;

    /**
     * -1 until a sid is known.
     */
    int currentSid = -1;
    int disConnectSid = -1;
    NativePaintPrepareFragment nativePaintPrepareFragment;
    private PaintAddGoodFriendFragment paintAddGoodFriendFragment;
    /**
     * Defaults to "101" and selects the timer branch in the TimeLimitEvent handler.
     */
    private String gameTypeId = "101";

    String roomId;
    public NativePaintFragment nativePaintFragment;
    boolean isRepaint = false;
    private boolean isFollower;

    /**
     * Starts true, turns false on DISCONNECT_ERROR and true again after RECONNECTED.
     */
    private boolean isConnected = true;

    /**
     * Holds the event handlers. The onEventMainThread name is the event bus convention for
     * delivery on the main thread.
     */
    public Object object = new Object() {
        public void onEventMainThread(ConnectStatusEvent event) {

            if (v2GameConfig == null) {
                return;
            }

            // Only status events for this activity's own broker connection are handled; the handle
            // compared is host and port joined by MqttManager.toHostPort, and events for any other
            // connection return here.
            if (!TextUtils.equals(MqttManager.toHostPort(v2GameConfig.getMqttConf().getHost(), v2GameConfig.getMqttConf().getPort()),
                    event.getClientHandle())) {
                return;
            }

            switch (event.getConnectStatus()) {

                // On reconnect the retry loop is stopped first, then the board is reset unless
                // this user is the one drawing, then the room info request, the reConnect message
                // and sync() go out in that order.
                case RECONNECTED:
                    if (connection != null)
                        connection.stopReConnect();
                    if (!selfIsDraw) {
                        if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                            resetPaintFragment(true);
                        }
                    }
                    ToastManager.show(getResources().getString(R.string.network_reconnection));
                    isRepaint = false;
                    WBLogger.d("==RECONNECTED==");
                    MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "roominfo", RoomUtils.buildRoomUidJson(roomId), v2GameConfig);
                    MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "reConnect", null, v2GameConfig);
                    sync();
                    isConnected = true;
                    //重连上时 刷新红包列表状态
                    getRedPackageList();
                    break;
                case DISCONNECT_ERROR:
                    isConnected = false;
                    // Remembers which sid was current when the link dropped; it stays -1 until the
                    // first disconnect.
                    disConnectSid = currentSid;
                    ToastManager.show(getResources().getString(R.string.network_error_reconnection));
                    break;
                default:
                    break;
            }
        }

        public void onEventMainThread(SelfAddFriendEvent selfAddFriendEvent) {
            if (selfAddFriendEvent.success) {
                if (mCocosChatBubble != null) {
                    // A null friend returns before hideActionViews below, so with the bubble
                    // present the add-friend fragment keeps its action views in that case.
                    if (selfAddFriendEvent.friend == null) {
                        return;
                    }

                    mCocosChatBubble.setUpdateMsg(selfAddFriendEvent.friend);
                }

                if (paintAddGoodFriendFragment != null && paintAddGoodFriendFragment.isAdded()) {
                    paintAddGoodFriendFragment.hideActionViews();
                }
            }
        }

        public void onEventMainThread(final TimeLimitEvent event) {
            // Only game types "100" and "101" react to timer events; any other gameTypeId ignores
            // them.
            switch (gameTypeId) {
                case "100":
                    // A negative limitSeconds or an unlimited event falls to the "- -" branch, as
                    // does a value of no limit.
                    if (event.limited && event.limitSeconds >= 0) {
                        timeLayout.setVisibility(View.VISIBLE);
                        // Status 0 or 1 shows the paint timer; any higher status shows the guess
                        // word area instead.
                        if (currentStatue <= 1) {
                            guessWoldLayout.setVisibility(View.GONE);
                            paintTimeLayout.setVisibility(View.VISIBLE);
                            timeLayoutFrameLayout.setVisibility(View.GONE);
                        } else {
                            guessWoldLayout.setVisibility(View.VISIBLE);
                            paintTimeLayout.setVisibility(View.GONE);
                            timeLayout.setVisibility(View.VISIBLE);
                            timeLayoutFrameLayout.setVisibility(View.GONE);
                        }
                        timeText.setText(event.limitSeconds + "s");
                        // At 10 s or less the text switches to color_ffd200 and wobbles. The
                        // wobble is started again on every event in that range, so each tick
                        // animates.
                        if (event.limitSeconds <= 10) {
                            timeText.setTextColor(getResources().getColor(R.color.color_ffd200));
                            AnimationUtils.scaleWobble(timeText).start();
                        } else {
                            timeText.setTextColor(getResources().getColor(R.color.white));
                        }
                    } else {
                        paintTimeTv.setTextColor(getResources().getColor(R.color.color_FC0000));
                        paintTimeTv.setText("- -");
                    }
                    break;
                case "101":
                    // guessStartTime of -1 means no guess start is recorded, and the save button
                    // stays hidden. Otherwise it shows only once 30 s (30 * 1000 ms) have passed:
                    // with a start at t = 0, an event at 29 999 ms hides it and one at 30 000 ms
                    // shows it.
                    if (guessStartTime != -1) {
                        if (System.currentTimeMillis() - guessStartTime >= 30 * 1000) {
                            if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                                nativePaintFragment.setSaveVisibility(View.VISIBLE);
                            }
                        } else {
                            if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                                nativePaintFragment.setSaveVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                            nativePaintFragment.setSaveVisibility(View.GONE);
                        }
                    }
                    if (event.limited && event.limitSeconds >= 0) {
                        timeLayoutFrameLayout.setVisibility(View.VISIBLE);
                        String shortSeconds = TimeUtils.formatShortSeconds(event.limitSeconds);
                        paintTimeTv.setText(shortSeconds);
                        // Below 5 s only the wobble is added; both branches set the same white
                        // color.
                        if (event.limitSeconds < 5) {
                            paintTimeTv.setTextColor(getResources().getColor(R.color.white));
                            AnimationUtils.scaleWobble(paintTimeTv).start();
                        } else {
                            paintTimeTv.setTextColor(getResources().getColor(R.color.white));
                        }

                        // The prepare fragment gets the countdown only in the last 9 seconds and
                        // -1 when there is no limit.
                        if (event.limitSeconds <= 9) {
                            if (null != nativePaintPrepareFragment && nativePaintPrepareFragment.isAdded()) {
                                nativePaintPrepareFragment.showStageTime(event.limitSeconds);
                            }
                        }
                    } else {
                        paintTimeTv.setTextColor(getResources().getColor(R.color.white));
                        paintTimeTv.setText("- -");
                        if (null != nativePaintPrepareFragment && nativePaintPrepareFragment.isAdded()) {
                            nativePaintPrepareFragment.showStageTime(-1);
                        }
                    }
                    break;
            }
        }

        public void onEventMainThread(GameInviteEvent event) {
            switch (event.inviteType) {
                case 1:
                    IntentManager.startGameInviteFriendList(NativeGameActivity.this);
                    break;
                case 2:
                    // isFollower is updated only by FollowEvent. When it is false, a dialog is
                    // shown instead of the fans list.
                    if (isFollower) {
                        IntentManager.startGameInviteFans(NativeGameActivity.this, roomId);
                    } else {
                        new AlertDialog.Builder(NativeGameActivity.this)
                                .K(WBContext.getAppContext().getString(R.string.app_str_auto_1425))
                                .n(WBContext.getAppContext().getString(R.string.app_str_auto_1426))
                                .C(WBContext.getAppContext().getString(R.string.app_str_auto_1427),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        }).O();
                    }
                    break;
                default:
                    break;
            }
        }

        public void onEventMainThread(MusicEvent musicEvent) {

            // The status is stored before the switch, so statuses with no case below are recorded
            // too.
            musicStatus = musicEvent.getStatus();
            switch (musicEvent.getStatus()) {
                case 6:
                    playMusicBtn.setImageResource(R.drawable.music_stop);
                    // ObjectAnimator.pause exists only from API 19 (KITKAT), hence the version
                    // check after end().
                    objectAnimator.end();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                    }
                    break;
                case 7:
                case 9:
                    playMusicBtn.setVisibility(View.GONE);
                    objectAnimator.end();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                    }
                    break;
                case 4:
                    playMusicBtn.setImageResource(R.drawable.music_player);
                    playMusicBtn.setVisibility(View.VISIBLE);
                    // Starting only when not running keeps a repeated status 4 from restarting the
                    // rotation.
                    if (!objectAnimator.isRunning()) {
                        objectAnimator.start();
                    }
                    break;
                default:
                    break;

            }
            // While guessing, any music event hides the voice tip and stores 1 through
            // setClickGuessVoice.
            if (isGuess() && null != guessVoiceTipIv && guessVoiceTipIv.getVisibility() == View.VISIBLE) {
                showGuessVoiceTip(View.GONE);
                UserInfoSPManager.getInstance().setClickGuessVoice(1);
            }
        }

        public void onEventMainThread(final SelectUserEvent selectEvent) {
            // Without a config there is no game type to send, so the invite is dropped.
            if (v2GameConfig == null) {
                return;
            }

            String userId = null;
            switch (selectEvent.type) {
                // Type 1 takes the uid from the event. Type 2 falls back to userInfo.uid when the
                // event uid is empty. Type 3 uses the group owner id. Any other type leaves userId
                // null and still goes to inviteFriendToGame.
                case 1:
                    userId = selectEvent.userId;
                    SensorsAnalyticsUitl.trackGameInvite(NativeGameActivity.this, "", gameTypeId, "ingame", "wanba", userId);
                    break;
                case 2:
                    userId = selectEvent.userId;
                    if (TextUtils.isEmpty(userId) && null != selectEvent.userInfo) {
                        userId = selectEvent.userInfo.uid;
                    }
                    SensorsAnalyticsUitl.trackGameInvite(NativeGameActivity.this, "", gameTypeId, "ingame", "room", userId);
                    break;
                case 3:
                    userId = selectEvent.group.getOwnerId();
                    break;
            }

            // A group invite sends a group message addressed to the group id, not to the owner id
            // used in the request.
            if (selectEvent.type == 3) {
                //群邀请
                mCompositeSubscription.a(AppApiServiceProvider.getApiService()
                        .inviteGroupToGame(userId, roomId, String.valueOf(v2GameConfig.getRoomInfo().getGameType()), String.valueOf(selectEvent.group.getId()))
                        .s0(RxUtil.ioToMainTransformer())
                        .s5(new V2ApiResultCallBack<InviteFriendBean>() {
                            @Override
                            protected void onSuccess(InviteFriendBean data, String message) {
                                GameInviteInfo gameInviteInfo = new GameInviteInfo();
                                gameInviteInfo.roomId = data.getRoomId();
                                gameInviteInfo.gameInfoText = data.getMessage();
                                gameInviteInfo.gameIconUrl = data.getImage();
                                gameInviteInfo.senderUid = UserInfoSPManager.getInstance().getUserId();
                                WBMessage wbMessage = WBMessage.createGrpMeesage(gameInviteInfo);
                                wbMessage.setTo(String.valueOf(selectEvent.group.getId()));
                                try {
                                    MqttChatModel.getInstance().handleChatMessage(wbMessage);
                                } catch (MqttInitException e) {
                                    e.printStackTrace();
                                }

                                SensorsAnalyticsUitl.trackShare(NativeGameActivity.this, "gameInvite", "inapp", "text", "0", String.valueOf(v2GameConfig.getRoomInfo().getGameType()));
                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1421));
                            }

                            @Override
                            protected void onFail(int errorNo, String errorMsg, InviteFriendBean data) {
                            }

                            @Override
                            protected void onException(Throwable e) {
                            }
                        }));
            } else {
                // Copied into a final local so the anonymous callback can read it.
                final String finalUserId = userId;
                mCompositeSubscription.a(AppApiServiceProvider.getApiService()
                        .inviteFriendToGame(finalUserId, roomId, String.valueOf(v2GameConfig.getRoomInfo().getGameType()), UserInfoSPManager.getInstance().getUsername(), selectEvent.type, null)
                        .s0(RxUtil.ioToMainTransformer())
                        .s5(new V2ApiResultCallBack<InviteFriendBean>() {
                            @Override
                            protected void onSuccess(InviteFriendBean data, String message) {
                                // Only type 1 builds and sends the invite as a chat message from
                                // this client; type 2 only shows the toast.
                                if (selectEvent.type == 1) {
                                    //创建消息内容去发送
                                    GameInviteInfo gameInviteInfo = new GameInviteInfo();
                                    gameInviteInfo.roomId = data.getRoomId();
                                    gameInviteInfo.gameInfoText = data.getMessage();
                                    gameInviteInfo.gameIconUrl = data.getImage();
                                    gameInviteInfo.senderUid = UserInfoSPManager.getInstance().getUserId();
                                    WBMessage wbMessage = WBMessage.createMessage(gameInviteInfo);
                                    wbMessage.setTo(finalUserId);
                                    try {
                                        MqttChatModel.getInstance().handleChatMessage(wbMessage);
                                    } catch (MqttInitException e) {
                                        e.printStackTrace();
                                    }

                                    SensorsAnalyticsUitl.trackShare(NativeGameActivity.this, "gameInvite", "inapp", "text", "0", String.valueOf(v2GameConfig.getRoomInfo().getGameType()));
                                }

                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1421));

                            }

                            @Override
                            protected void onFail(int errorNo, String errorMsg, InviteFriendBean data) {
                            }

                            @Override
                            protected void onException(Throwable e) {
                            }
                        }));

            }
        }

        public void onEventMainThread(FollowEvent followEvent) {
            isFollower = followEvent.isFollow();
        }
    };
    boolean haveShowNewUser = false;
    public boolean updateForStory = false;

    // msg.what is the index of the player whose speaking ripple stops
    WeakHandler viewTimeHandle = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what is used directly as an index into players, so it must lie in 0..5, matching
            // the six bound views.
            int index = msg.what;
            players[index].stopRipple();
            endSpeak();
            return false;
        }
    });

    boolean isStarted = false;
    WBRtcEventHandler iRtcEngineEventHandler = new WBRtcEventHandler() {
        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int volume) {

            // The volume callback is not delivered on the main thread, so the view updates are
            // posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakingUser(speakers);
                    voiceVolumeIndication(volume);
                }
            });
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {

            // Unmuting starts the speaking state and muting ends it.
            if (!muted) {
                startSpeaking();
            } else {
                endSpeak();
            }
        }

    };

    Handler expreesionHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    ObjectAnimator objectAnimator;
    private boolean isFirstIn = true;
    private int musicStatus;
    /**
     * -1 means no guess start has been recorded.
     */
    private long guessStartTime = -1;
    int systemUiVisibility =  0;

    private int paintDownX = 0;//画板按下的x坐标
    private int paintDownY = 0;//画板按下的y坐标
}
