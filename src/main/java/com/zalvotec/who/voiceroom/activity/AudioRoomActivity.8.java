package com.zalvotec.who.voiceroom.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.bean.JoinClubBean;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.who.voiceroom.bean.AudioBigWinStartAnimBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinStartBean;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioEffectBean;
import com.zalvotec.who.voiceroom.bean.AudioEmojiBean;
import com.zalvotec.who.voiceroom.bean.GiftGuideBean;
import com.zalvotec.who.voiceroom.bean.PKContributeBean;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.bean.PublicMessage;
import com.zalvotec.who.voiceroom.bean.RankListBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.fragment.AudioClubFansFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomHeadSettingFragment;
import com.zalvotec.who.voiceroom.fragment.GroupPkEndDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.SendFreeGiftDialogFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;

import io.agora.rtc.IRtcEngineEventHandler;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

/**
 * 语音房
 */
@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity implements VoiceRoomOperationListener, VoiceRoomSendMessageListener, IDialogViewClickListener,
        AudioMessageReceiveListener, WBGameLauncherStepListener,
        IRoomCommonCMDObserver, IRoomBlindDateCMDObserver, UserPanelOptionListener, GiftManagerCallback {
    public static int musicStatus;

    @BindView(5366)
    FrameLayout pkContent;
    @BindView(4932)
    RelativeLayout inputPositonNameLayout;
    @BindView(4929)
    EditText inputPositonNameEt;
    @BindView(5387)
    ImageView playMusicBtn;
    @BindView(5465)
    RecoderPanelView recoderPanelView;
    @BindView(5684)
    NativeGameSendPanel sendPanel;
    @BindView(5685)
    FrameLayout mSendPanelLayout;

    MqttSendManager mqttSendManager;

    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();

    private String pendingMessage;

    RoomContainer roomContainer;

    private V2GameConfig gameConfig;
    private String roomId;

    boolean hasPendingMessage = false;
    private boolean guideShown;
    private int fromFloat;

    int retryCount;
    AudioCamp audioCamp;
    boolean boardCaster;

    ObjectAnimator musicAnimator;

    private AudioRoomFragment roomFragment;
    public PKContributeBean pkContributeBean;
    private int lastPosition = -1;

    @Override
    public void onPublicMessage(PublicMessage eventAudio) {
        AudioProfileManager.getInstance().profile = eventAudio.getStatus();
    }

    @Override
    public void onAddBlacklist(final String targetUid, final String userName) {
        showAddBlacklistDialog(targetUid, userName);
    }

    /**
     * Only users allowed by the outer check get here. A uid is flagged only if it sits on no seat
     * of the first camp and is not the room owner. Only GM or debug builds then update the GM
     * fragment. Empty camps or null positions do nothing.
     */
    public void checkSpeakerOffSeat(String uid) {
        if ((isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().isGm() || WBBuildConfig.isDebugBuild())) {
            if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0) {
                ArrayList<AudioCamp.Position> list = audioCamp.camps.get(0).positions;
                if (list == null) return;
                boolean flag = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).user != null && TextUtils.equals(uid, list.get(i).user.uid))
                        flag = true;
                }
                if (voiceRoomBasic != null && !flag && !TextUtils.equals(uid, voiceRoomBasic.getRoomUid())) {
                    WBLogger.d("BroadCastException===" + uid);
                    if (AudioManagerPermissionUtil.getInstance().isGm() || WBBuildConfig.isDebugBuild()) {
                        updateGmFragment(uid);
                        WBLogger.e("BroadCastException===" + uid);
                    }
                }
            }
        }
    }

    public boolean isAudioRoomActive() {
        return AudioRoomManager.getInstance().isCurrentUserRoomOwner();
    }

    /**
     * mergePkScores runs before the bean goes into the bundle, so its changes reach the dialog.
     * pkContributeBean is cleared after the commit, so the next PK starts empty.
     */
    public void showGroupPkEndDialog(PkEndBean pkEndBean) {
        mergePkScores(pkEndBean);
        FragmentTransaction transaction = getSupportFragmentManager().b();
        GroupPkEndDialogFragment fragment = new GroupPkEndDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pk_end", pkEndBean);
        fragment.setArguments(bundle);
        transaction.h(fragment, "groupPkEndDialogFragment");
        transaction.n();
        pkContributeBean = null;
    }

    /**
     * Tracked with this screen's other requests; every result, including failure, is ignored.
     */
    public void sendAudioEmoji(AudioEmojiBean.EmojiItem audioEmoji) {
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService().sendEmoji(voiceRoomBasic.getRoomUid(), roomId, audioEmoji.id).s0(RxUtil.ioToMainTransformer()).s5(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement homeRecommend, String msg) {
            }

            @Override
            protected void onFail(int code, String msg, JsonElement homeRecommend) {
            }

            @Override
            protected void onException(Throwable e) {
            }
        }));
    }

    /**
     * Touch rules for UP and MOVE: a touch below the open gift panel only closes the user panel
     * and still reaches the views. Otherwise, if a user panel was closed, the gift panel closes
     * too and the event is dropped (false stops dispatch). If no user panel was closed, the gift
     * panel closes and handling goes on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (roomFragment != null && roomFragment.giftManager != null && roomFragment.giftManager.isFragmentPanelShowing() && ev.getY() > roomFragment.giftManager.getPanelTop()) {
                dismissUserPanelDialog();
                return super.dispatchTouchEvent(ev);
            } else if (dismissUserPanelDialog()) {
                closeGiftPanel();
                return false;
            } else {
                closeGiftPanel();
            }
            // A height of 0 skips this test, so touches over an empty pkContent still dismiss the
            // floating views below.
            int height = pkContent.getHeight();
            int[] loc = new int[2];
            pkContent.getLocationOnScreen(loc);
            if (height > 0 && ev.getY() > loc[1]) {
                return super.dispatchTouchEvent(ev);
            }
            if (lastPosition == 1) {
                removeTransferFragment();
            }
            // Every UP or MOVE that gets this far closes all of these overlays, so a short drag
            // anywhere above pkContent clears them.
            dismissPkFragment();
            dismissLitterFragment();
            dismissCounterFragment();
            dismissFollowNotice();
            removeAddClubFansTips();
            dismissClubTaskTip();
            removeAddFriendsNotice();
            // MOVE events within 12 dp of either screen edge are dropped after the overlays close.
            // On a 1080 px wide screen at density 3, 12 dp is 36 px, so x below 36 or above 1044
            // is swallowed.
            if (ev.getAction() == MotionEvent.ACTION_MOVE && (ev.getX() < ViewUtils.dp2px(this, 12.0F) || ev.getX() > DisplayUtil.getScreenWidth(this) - ViewUtils.dp2px(this, 12.0F)))
                return false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // While recording, a DOWN inside the recorder test area shows a toast and is dropped,
            // so the rest of that gesture never reaches the views.
            if (isTouchInRecorder(ev)) {
                ToastManager.show(getResources().getString(com.zalvotec.who.voiceroom.R.string.audio_recording_str));
                return false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onGiftGuide(GiftGuideBean data) {
        SensorsAnalyticsUitl.trackEvent(this, "new_guide", "live_room", "", "");
        SendFreeGiftDialogFragment dialogFragment = SendFreeGiftDialogFragment.newInstance(data);
        dialogFragment.setOperationListener(this);
        dialogFragment.show(getSupportFragmentManager(), "SendFreeGiftDialogFragment");
    }

    /**
     * Only a non-owner outside live type two may go off mic. The follow notice is turned off
     * before the request, whatever its result.
     */
    public void requestMicOff() {
        if (voiceRoomBasic != null && !isAudioRoomActive() && !AudioRoomManager.getInstance().isLiveTypeTwo()) {
            AudioRoomManager.getInstance().setShouldNoticeFollow(false);
            mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService().offMic(voiceRoomBasic.getRoomUid(), roomId).s0(RxUtil.ioToMainTransformer()).s5(new V2ApiResultCallBack<JsonElement>() {
                @Override
                protected void onSuccess(JsonElement homeRecommend, String msg) {
                }

                @Override
                protected void onFail(int code, String msg, JsonElement homeRecommend) {
                }

                @Override
                protected void onException(Throwable e) {
                }
            }));
        }
    }

    /**
     * TextUtils.equals gives true when both ids are null.
     */
    public boolean isSelfUid(String uid) {
        return TextUtils.equals(uid, UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * Does nothing until handleIntent has set gameConfig.
     */
    public void sendDiceConfig() {
        if (gameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "dice", RoomUtils.buildRoomJson(roomId), gameConfig);
        }
    }

    /**
     * 获取头像主题编辑页
     */
    public void showHeadSettingFragment() {
        Fragment fragment = new AudioRoomHeadSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().b();
        fragmentTransaction.h(fragment, "audioRoomHeadSettingFragment");
        fragmentTransaction.p();
    }

    public boolean isUserPanelShowing() {
        return getUserPanelDialog() != null;
    }

    /**
     * The count goes under the "action" key of a one-entry map.
     */
    @Override
    public void onSendCountChanged(int count) {
        HashMap<String, Object> body = new HashMap<>(1);
        body.put("action", count);
        mqttSendManager.sendGameMessageMap("rollDice", body);
    }

    public AudioRoomFragment getAudioRoomFragment() {
        return roomFragment;
    }

    /**
     * 刷新用户麦位状态
     */
    public void refreshMicState() {
        if (isAudioRoomActive()) {
            if (roomFragment != null)
                roomFragment.loadRoomTheme();
        }

        // Holds the stored mute flag. While it is true, audio is never re-enabled here, even for
        // an owner or an unbanned seat.
        hasPendingMessage = UserInfoSPManager.getInstance().isMute();
        if (isAudioRoomActive()) {
            WBLiveEngine.getInstance().setClientRole(1);
            if (!hasPendingMessage) {
                WBLiveEngine.getInstance().enableLocalAudio(true, true);
            } else {
                muteMic();
            }
            startVoicePlayService();
        } else {
            WBLiveEngine.getInstance().setClientRole(2);
            boardCaster = false;
        }

        if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() != 0) {
            ArrayList<AudioCamp.Position> list = audioCamp.camps.get(0).positions;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).user != null && UserInfoSPManager.getInstance().isCurrentUser(list.get(i).user.uid)) {
                    WBLiveEngine.getInstance().setClientRole(1);
                    // A ban of 0 leaves the mic to the mute flag. Any other value mutes, whatever
                    // that flag says.
                    if (list.get(i).ban == 0) {
                        if (!hasPendingMessage) {
                            WBLiveEngine.getInstance().enableLocalAudio(true, true);
                        }
                    } else {
                        muteMic();
                    }
                    boardCaster = true;
                }
            }
        }
    }

    /**
     * sid is kept in pendingMessage for the later save. A null name clears the field. The cursor
     * goes to the end of the text. The send panel hides so that only the name input shows in its
     * layout.
     */
    public void showPositionNameInput(String sid, String name) {

        stopKeyboardHeightProvider();

        if (inputPositonNameEt != null) {
            if (name != null) {
                inputPositonNameEt.setText(name);
                inputPositonNameEt.setSelection(name.length());
            } else {
                inputPositonNameEt.setText("");
            }
        }
        pendingMessage = sid;
        mSendPanelLayout.setVisibility(View.VISIBLE);
        sendPanel.setVisibility(View.GONE);
        inputPositonNameLayout.setVisibility(View.VISIBLE);
        inputPositonNameEt.setFocusable(true);
        inputPositonNameEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A null or empty array still goes to the fragment, but then checks no speaker.
     */
    public void onAudioVolumeUpdate(final IRtcEngineEventHandler.AudioVolumeInfo[] volumeInfos, final int value) {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateVolumeIndicator(volumeInfos, value);
        }
        if (volumeInfos != null && volumeInfos.length > 0) {
            for (IRtcEngineEventHandler.AudioVolumeInfo volumeInfo : volumeInfos) {
                // In Agora volume reports, uid 0 stands for the local user, so only remote
                // speakers are checked against the seats.
                if (volumeInfo.uid != 0) {
                    checkSpeakerOffSeat(volumeInfo.uid + "");
                }
            }
        }
    }

    /**
     * Does nothing until handleIntent has set gameConfig.
     */
    public void getDanmakuConfig() {
        if (gameConfig != null)
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "barrageClientConf", RoomUtils.buildGameTypeJson(gameConfig.getGameConf().getGameTypeId()), gameConfig);
    }

    private PayAlertManager payAlertManager;

    /**
     * Round status 1 follows the opt route and 2 shows the diamond alert with the missing count.
     * Any other value is ignored. The alert needs payAlertManager to have been set.
     */
    @Override
    public void onBigWinStart(AudioBigWinStartBean object) {
        if (object == null) {
            return;
        }
        switch (object.getRoundStatus()) {
            case 1:
                WBRouter.navigate(this, object.getOpt());

                break;
            case 2:
                if (payAlertManager != null) {
                    payAlertManager.showDiamondAlert(1,
                            object.getDiffCount(),
                            getSupportFragmentManager(),
                            "bigWinnerDiamond",
                            "bigWinnerDiamond",
                            "live_room",
                            UserInfoSPManager.getInstance().getCurrentGameType(),
                            "0");
                }
                break;
        }
    }

    /**
     * Writes roomUid into the caller's map, replacing any value under that key.
     */
    @Override
    public void onRoomInfoChanged(HashMap<String, Object> changeMap) {
        changeMap.put("roomUid", voiceRoomBasic.getRoomUid());
        sendRoomSettingChange(changeMap);
    }

    @Override
    public void onBigWinStartAnim(AudioBigWinStartAnimBean object) {
        if (object == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.playBigWinAnim(object);
        }
    }

    /**
     * The old notice is closed first, so notices never stack.
     */
    public void showFollowNotice() {
        if (roomFragment != null && roomFragment.isAdded()) {
            dismissFollowNotice();
            roomFragment.followFromPosition("notice_follow");
        }
    }

    public boolean isTouchInRecorder(final MotionEvent ev) {
        // True only while the recorder panel is visible and the raw y lies above retryCount minus
        // the panel height. With retryCount 2000 and height 600, any touch above y 1400 counts.
        return recoderPanelView.getVisibility() == View.VISIBLE && ev.getRawY() < retryCount - recoderPanelView.getHeight();
    }

    /**
     * The server picks the sound. Only a non-empty URL is downloaded, then played by id and kept
     * as the last effect. A failed download is silent; a server failure shows its message.
     */
    public void playSoundEffect(final int sound) {
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService().playSound(roomId, voiceRoomBasic.getRoomUid(), sound).s0(RxUtil.ioToMainTransformer()).s5(new V2ApiResultCallBack<AudioEffectBean>() {
            @Override
            protected void onSuccess(final AudioEffectBean audioEffectBean, String message) {
                if (audioEffectBean != null && audioEffectBean.sound != null && Validator.isNotEmpty(audioEffectBean.sound.soundUrl)) {
                    roomContainer.downloadAudioEffect(audioEffectBean.sound.soundUrl, new RoomContainer.DownAudioEffectListener() {
                        @Override
                        public void onSuccess(String path) {
                            WBLiveEngine.getInstance().playEffect(audioEffectBean.sound.id, path);
                            AudioRoomManager.getInstance().setLastEffectId(audioEffectBean.sound.id);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }

            @Override
            protected void onFail(int code, String msg, AudioEffectBean audioEffectBean) {
                ToastManager.show(msg);
            }

            @Override
            protected void onException(Throwable e) {
            }
        }));
    }

    /**
     * The keyboard is hidden before finishing, so it does not stay on screen.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    @Override
    public void onRankList(RankListBean rankListBean) {
        if (roomFragment != null) {
            roomFragment.updateRankList(rankListBean);
        }
    }

    /**
     * Panels are closed before being rebuilt.
     */
    @Override
    public void onPanelReset() {
        closeRoomPanels();
        refreshRoomPanels();
    }

    @Override
    public void onExitClick() {
        exitRoom("");
    }

    /**
     * Null when the fragment is not added under this tag.
     */
    public AudioClubFansFragment getClubFansFragment() {
        return (AudioClubFansFragment) getSupportFragmentManager().g("audioClubFansFragment");
    }

    /**
     * On success, the welcome view opens and the title bar shows followed. Code 20005 routes to
     * the error page with the code and message in the query; other failures only show a toast.
     */
    public void joinClub() {
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService().joinClub(UserInfoSPManager.getInstance().getUserId(), voiceRoomBasic.getRoomUid(), roomId).s0(RxUtil.ioToMainTransformer()).s5(new V2ApiResultCallBack<JoinClubBean>() {
            @Override
            protected void onSuccess(JoinClubBean clubBean, String message) {
                showClubWelcomeFragment(clubBean);
                if (roomFragment != null) {
                    roomFragment.getLiveRoomTopTitleBar().setFollowStatus(true, true);
                }
            }

            @Override
            protected void onFail(int code, String msg, JoinClubBean clubBean) {
                if (code == 20005) {
                    WBRouter.navigate(AudioRoomActivity.this, URIProtocol.JOIN_CLUB_ERROR + "?code=" + code + "&msg=" + msg + "&isJoinClub=" + true);
                } else {
                    ToastManager.show(msg);
                }
            }

            @Override
            protected void onException(Throwable e) {
                e.printStackTrace();
            }
        }));

    }

    public void showRecorderPanel() {
        recoderPanelView.setVisibility(View.VISIBLE);
        recoderPanelView.refreshShowFeedButton(null);
    }

    /**
     * When the owner info is known, its name replaces the nickName passed in.
     */
    public void showJoinClubDialog(String price, String nickName) {
        if (roomFragment != null && roomFragment.getCurrentRoomOwnerInfo() != null)
            nickName = roomFragment.getCurrentRoomOwnerInfo().name;
        String string = getResources().getString(com.zalvotec.who.voiceroom.R.string.str_join_tips, price, nickName);

        final SimpleAlertDialog clubDialog = new SimpleAlertDialog(this, string, "", getResources().getString(com.zalvotec.who.voiceroom.R.string.dialog_confirm), getResources().getString(com.zalvotec.who.voiceroom.R.string.cancel));
        clubDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsAnalyticsUitl.trackButtonClick(AudioRoomActivity.this, "determine_voice", "", "deduction_fee_list_page");
                joinClub();
                dismissClubFansFragment();
            }
        });
        clubDialog.setCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SensorsAnalyticsUitl.trackButtonClick(AudioRoomActivity.this, "cancel_voice", "", "deduction_fee_list_page");
                clubDialog.dismiss();
            }
        });
        clubDialog.show();
    }

    /**
     * The intent must carry game_config; it is used without a null check. Its room info is
     * replaced by one holding only room_id. The roomId is saved to the user store before the
     * message service is bound.
     */
    public void handleIntent() {
        roomContainer = new RoomContainer();
        roomContainer.setMusicListener(new RoomContainer.VoiceRoomPlayMusicListener() {
            @Override
            public void onMusicStarted() {
                playMusicBtn.setImageResource(com.zalvotec.who.voiceroom.R.drawable.music_player);
                playMusicBtn.setVisibility(View.VISIBLE);
                // musicAnimator must be set before music starts, or this callback fails.
                musicAnimator.start();
                // musicStatus is static, so this value is shared across instances and outlives the
                // activity.
                musicStatus = 10;
            }
        });

        Intent intent = getIntent();

        gameConfig = (V2GameConfig) intent.getSerializableExtra("game_config");
        roomId = intent.getStringExtra("room_id");

        fromFloat = intent.getIntExtra("from_float", 0);
        V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
        roomInfo.setRoomId(roomId);
        gameConfig.setRoomInfo(roomInfo);

        UserInfoSPManager.getInstance().setCacheCocosRoom(roomId);
        UserInfoSPManager.getInstance().setCurrentRoom(roomId);
        UserInfoSPManager.getInstance().setHistoryRoom(roomId);
        UserInfoSPManager.getInstance().setCurrentGameType(gameConfig.getGameConf().getGameTypeId());

        bindMessageService();
    }

    /**
     * Handles only a "chat" command whose body cmd is 2101 and whose message type is 1. Everything
     * else is ignored. A missing cmd reads as 0 through optInt. Bad JSON is only printed.
     */
    @Subscribe
    public void handleMqttMessage(final MqttRevMessage event) {
        WBLogger.d("handleMqttMessage:%s", event.getBodyString());
        try {
            if (TextUtils.equals(event.cmd, "chat")) {
                WBMessage wbMessage = MqttUtils.parseWBMessage(event.getBodyString());
                JSONObject jsonObject = new JSONObject(wbMessage.getBody());
                int cmd = jsonObject.optInt("cmd");
                if (cmd == 2101) {
                    if (wbMessage.getMsgType() == 1) {
                        handleChatCommandMessage(wbMessage);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The small fragment closes before the note is sent.
     */
    @Override
    public void onSendExtraMessage(HashMap<String, Object> content) {
        dismissLitterFragment();
        mqttSendManager.sendGameMessageMap("note", content);
    }
}
