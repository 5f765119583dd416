package com.zalvotec.who.voiceroom.activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.bean.JoinClubBean;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchRejectInfo;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.AbstractLeaveRoomListener;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioBigWinInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinInviteDealBean;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.bean.PkSyStageBean;
import com.zalvotec.who.voiceroom.bean.TransferStatusBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.fragment.AudioClubEditNameFragment;
import com.zalvotec.who.voiceroom.fragment.AudioClubWelcomFragment;
import com.zalvotec.who.voiceroom.fragment.AudioCounterFragment;
import com.zalvotec.who.voiceroom.fragment.AudioEmojiFragment;
import com.zalvotec.who.voiceroom.fragment.AudioGMFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRedPacketRainFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.fragment.TransferFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.receiver.NetWorkChangeReceiver;
import com.zalvotec.who.voiceroom.service.SelectVoicePlayService;
import com.zalvotec.who.voiceroom.service.VoicePlayRecordService;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.who.voiceroom.util.VoiceRoomManagerUtils;
import java.util.ArrayList;
import java.util.HashMap;
import permissions.dispatcher.RuntimePermissions;

/**
 * Hosts the voice room. Room commands arrive through the observer and listener interfaces,
 * outgoing room messages go through mqttSendManager, and most display work is forwarded to
 * roomFragment once it is added.
 */
@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity implements VoiceRoomOperationListener,
        VoiceRoomSendMessageListener, IDialogViewClickListener, AudioMessageReceiveListener, WBGameLauncherStepListener, IRoomCommonCMDObserver, IRoomBlindDateCMDObserver,
        UserPanelOptionListener, GiftManagerCallback {

    @BindView(R.id.input_positon_name_layout)
    RelativeLayout inputPositonNameLayout;


    @BindView(R.id.mSendPanelLayout)
    FrameLayout mSendPanelLayout;

    @BindView(R.id.recoder_panel_view)
    RecoderPanelView recoderPanelView;

    @BindView(R.id.rl_redpacket_password_container)
    RelativeLayout rlRedpacketPasswordContainer;

    @BindView(R.id.native_send_panel)
    NativeGameSendPanel sendPanel;

    private V2GameConfig gameConfig;
    private String roomId;
    private AudioRoomFragment roomFragment;
    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();
    AudioCamp audioCamp;
    SimpleAlertDialog transferDialog;
    private PayAlertManager payAlertManager;

    RoomContainer roomContainer;
    /**
     * -1 means no transfer position is selected. removeTransferFragment resets it to this value.
     */
    private int lastPosition = -1;
    /**
     * Set to true right before the activity finishes itself, both on a normal exit and when a
     * launch is rejected with code 2.
     */
    private boolean exiting = false;

    private NetWorkChangeReceiver networkChangeReceiver;
    /**
     * True only when registerReceiver returned without throwing. Check it before unregistering
     * networkChangeReceiver.
     */
    private boolean isReceiverRegistered;

    public SelectVoicePlayService selectVoicePlayService;

    MqttSendManager mqttSendManager;

    public void showClubWelcomeFragment(JoinClubBean joinClubBean) {
        Fragment fragment = new AudioClubWelcomFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("JOIN_FANS_CLUB", joinClubBean);
        fragment.setArguments(bundle);
        ft.add(fragment, "audioClubWelcomFragment");
        ft.p();
    }

    /**
     * Does nothing unless both the service reference and its connection exist. The finish listener
     * is cleared first so the service cannot call back into this activity after it is stopped.
     * Android's unbindService throws on a connection that is not bound, so the flag guards the
     * unbind and is reset right after.
     */
    public void stopVoicePlayService() {
        if (selectVoicePlayService != null && selectVoicePlayConnection != null) {
            selectVoicePlayService.setFinishedListener(null);
            if (isSelectVoiceServiceBound) {
                unbindService(selectVoicePlayConnection);
                isSelectVoiceServiceBound = false;
            }
            stopService(new Intent(this, SelectVoicePlayService.class));
        }
    }

    @Override
    public void onReceiverSelected(String receiverRoomId, String receiverUid) {
        sendTransferRequest(receiverRoomId, receiverUid);
    }

    @Override
    public void onDanmu(Danmu danmu) {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showDanmu(danmu);
        }
    }

    /**
     * Failures from the admin helper are caught and only printed, so a panel action never ends the
     * activity.
     */
    @Override
    public void onPanelAdminChanged(String uid, boolean isAdd) {
        try {
            if (isAdd) {
                VoiceRoomManagerUtils.getInstance().addRoomAdmin(roomId, uid, "panel", null);
            } else {
                VoiceRoomManagerUtils.getInstance().removeRoomAdmin(roomId, uid, "panel", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long pkId;
    private int pkType;

    /**
     * Status 1 means the PK is running. Stage 1 only refreshes the display. Stage 2 also records
     * that this room has had a PK. Other stages are ignored. Any other status ends the PK display.
     * Nothing is shown while roomFragment is not added.
     */
    @Override
    public void onPkSyStage(PkSyStageBean pkSyStageBean) {
        if (pkSyStageBean == null) return;
        if (roomFragment != null && roomFragment.isAdded()) {
            if (pkSyStageBean.status == 1) {
                if (pkSyStageBean.stage == 1) {
                    roomFragment.updatePkStage(pkSyStageBean);
                } else {
                    if (pkSyStageBean.stage == 2) {
                        AudioRoomManager.getInstance().setHadRoomPk(true);
                        roomFragment.showPkStage(pkSyStageBean);
                    }
                }
            } else {
                roomFragment.endPkDisplay();
            }
        }
    }

    /**
     * System text is handled exactly like a kick notice.
     */
    @Override
    public void onSystemText(String bodyStr) {
        onKicked(bodyStr);
    }

    public void refreshRoomFragment() {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.pausePlayerViews();
        }
    }

    public void removeTransferFragment() {
        // The selection is cleared even when no transfer fragment is found under the tag.
        lastPosition = -1;
        TransferFragment transferFragment = (TransferFragment) getSupportFragmentManager().findFragmentByTag("transfer_fragment");
        if (transferFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.w(transferFragment);
            ft.p();
        }
    }

    boolean isSelectVoiceServiceBound = false;

    /**
     * Marks the activity as exiting before any teardown. Music and bound voice services are
     * stopped before exitRoom, and finish comes last.
     */
    public void exitRoomAndFinish(String exit_position) {
        exiting = true;
        prepareExit();
        SensorsAnalyticsUitl.trackEvent(this, "exit_voice", "");
        roomContainer.stopMusic();
        if (isVoiceServiceBound()) {
            unbindVoiceServices();
        }

        exitRoom(exit_position);
        finish();
    }

    /**
     * A fragment already registered under the tag is reused instead of a new one being created.
     */
    public void showCounterFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("audio_counter_fragment");
        if (fragment == null) {
            fragment = new AudioCounterFragment();
        }
        ft.add(fragment, "audio_counter_fragment");
        ft.n();
    }

    /**
     * Zero means there is no current PK. pkCancel sends whatever pkId holds at that moment.
     */
    public void resetPkState() {
        pkId = 0;
        pkType = 0;
    }

    @Override
    public void onTransferStatus(TransferStatusBean transferStatusBean) {
        if (transferStatusBean == null) return;
        // Status 0 closes the transfer prompt. The gate display is still updated for every status.
        if (transferStatusBean.status == 0) {
            //关闭传送门弹框
            if (transferDialog != null && transferDialog.isShowing()) {
                transferDialog.dismiss();
            }
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateTransferGate(transferStatusBean);
        }
    }

    @Override
    public void onSendGiftMessage(HashMap<String, Object> hashMap) {
        mqttSendManager.sendGameMessageMap("counters", hashMap);
    }

    public void hideRecorderPanel() {
        recoderPanelView.deleteRecord();
        recoderPanelView.setVisibility(View.GONE);
    }

    /**
     * Returns true only if a user panel existed and was dismissed. Allowing state loss lets this
     * run after the state has been saved.
     */
    public boolean dismissUserPanelDialog() {
        final DialogFragment userPanelDialog = getUserPanelDialog();
        if (userPanelDialog != null) {
            userPanelDialog.dismissAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    public void bindRecordService() {
        // The record service is bound only for an active room with liveType 1. BIND_AUTO_CREATE
        // starts the service if it is not running.
        if (isAudioRoomActive() && voiceRoomBasic.voiceRoom.liveType == 1) {
            Intent intent = new Intent(this, VoicePlayRecordService.class);
            bindService(intent, voicePlayRecordConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void showClubEditNameFragment() {
        AudioClubEditNameFragment fragment = new AudioClubEditNameFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fragment, "audioClubEditNameFragment");
        ft.p();
    }

    public void sendAccompanyStatus(int status) {
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("status", status);
            mqttSendManager.sendGameMessageMap("toggleAccompanyStatus", params);
        }
    }

    @Override
    public void onMessageSent() {
        dismissChatPlusFragment();
        showBigWinSettingFragment();
    }

    @Override
    public void onBigWinInvite(AudioBigWinInviteBean bigWinInviteBean) {
        showBigWinInvite(bigWinInviteBean);
    }

    /**
     * The channel is rejoined only when the scenario or profile differs from the stored audio
     * profile. New values are applied inside the leave callback, so they take effect only after
     * the old channel has been left.
     */
    @Override
    public void onAgoraConfig(final VoiceRoomBasic.AgoraConfig agoraConfig) {
        if (AudioProfileManager.getInstance().level != agoraConfig.scenario || AudioProfileManager.getInstance().mode != agoraConfig.profile) {
            WBLiveEngine.getInstance().leaveRoom(roomId, new AbstractLeaveRoomListener() {
                @Override
                public void onLeaveRoom() {
                    // -1 clears the current background music sound id before rejoining.
                    AudioRoomManager.getInstance().setCurrentBgmSoundId(-1);
                    // Rejoin the channel with the new audio profile
                    AudioProfileManager.getInstance().level = agoraConfig.scenario;
                    AudioProfileManager.getInstance().mode = agoraConfig.profile;
                    WBLiveEngine.getInstance().setAudioProfile(agoraConfig.profile, agoraConfig.scenario);
                    if (!Config.isDebugMode()) {
                        WBLiveEngine.getInstance().setChannelName("audio_test_" + roomId);
                    } else {
                        WBLiveEngine.getInstance().setChannelName(roomId);
                    }
                    WBLiveEngine.getInstance().joinChannel();
                }
            });
        }
    }

    @Override
    public void onPkEnd(PkEndBean pkEndBean) {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.endPk(pkEndBean);
        }
        handlePkEnd(pkEndBean);
    }

    /**
     * The server message is shown on both failure and success. Success also reloads the club fans.
     * Exceptions are ignored.
     */
    public void createFansClub(String clubName) {
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService().createFansClub(UserInfoSPManager.getInstance().getUserId(), voiceRoomBasic.getRoomUid(), roomId, clubName)
                .s0(RxUtil.ioToMainTransformer()).s5(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String msg) {
                        ToastManager.show(msg);
                        showClubFans();
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }

                }));
    }

    public void removeUserPanel() {
        final Fragment userPanelDialog = getUserPanelDialog();
        if (userPanelDialog != null && userPanelDialog.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.w(userPanelDialog);
            ft.p();
        }
    }

    /**
     * Creates a new receiver on every call. If registration throws, the flag stays false.
     */
    public void registerNetworkReceiver() {
        try {
            networkChangeReceiver = new NetWorkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkChangeReceiver, intentFilter);
            isReceiverRegistered = true;
        } catch (Exception e) {
            isReceiverRegistered = false;
            e.printStackTrace();
        }
    }

    public void showEmojiFragment() {
        AudioEmojiFragment fragment = new AudioEmojiFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fragment, "audioEmojiFragment");
        ft.p();
    }

    public void showTransferCloseDialog(final String transferId) {
        String title = getResources().getString(R.string.transfer_close_tips);
        SimpleAlertDialog closeDialog = new SimpleAlertDialog(this, title, "", getResources().getString(R.string.close), getResources().getString(R.string.cancel));
        closeDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                closeTransfer(transferId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        closeDialog.show();
    }

    /**
     * joinStatus is passed to the server unchanged. The outcome is decided by the status in the
     * response body.
     */
    @Override
    public void joinBigWinRound(String roomId, String round, int joinStatus) {
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService().dealBigWinInvite(UserInfoSPManager.getInstance().getUserId(), roomId, round, joinStatus)
                .s0(RxUtil.ioToMainTransformer()).s5(new V2ApiResultCallBack<AudioBigWinInviteDealBean>() {
                    @Override
                    protected void onFail(int code, String msg, AudioBigWinInviteDealBean data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(AudioBigWinInviteDealBean audioBigWinInviteDealBean, String msg) {
                        if (audioBigWinInviteDealBean == null) return;
                        if (audioBigWinInviteDealBean.getStatus() == 1) {
                            //参与大赢家
                        } else if (audioBigWinInviteDealBean.getStatus() == 2) {
                            //钻石不足
                            if (payAlertManager != null) {
                                // The diamond alert receives the shortfall reported by the server.
                                // It is skipped when payAlertManager is null.
                                payAlertManager.showDiamondAlert(1, audioBigWinInviteDealBean.getDiffCount(), getSupportFragmentManager(), "bigWinnerDiamond",
                                        "bigWinnerDiamond", "live_room", UserInfoSPManager.getInstance().getCurrentGameType(), "0");
                            }
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }

                }));
    }

    @Override
    public void onMessageClear() {
        dismissChatPlusFragment();
        showHeadSettingFragment();
    }

    @Override
    public void onClubPriceChanged(String priceStr, String clubOwnerName) {
        showJoinClubDialog(priceStr, clubOwnerName);
    }

    /**
     * gm伪装帽子
     */
    public void sendGmCamouflage() {
        HashMap<String, Object> map = new HashMap<>();
        if (mqttSendManager != null) {
            mqttSendManager.sendGameMessageMap("gmCamouflage", map);
        }
    }

    public void useCard(long cardId) {
        if (voiceRoomBasic == null) return;
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService().useCard(voiceRoomBasic.getRoomUid(), cardId, voiceRoomBasic.getRoomId())
                .s0(RxUtil.ioToMainTransformer())
                .s5(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String msg) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    public void updateGmFragment(String uid) {
        AudioGMFragment gmFragment = (AudioGMFragment) getSupportFragmentManager().findFragmentByTag("audioGMFragment");
        if (gmFragment != null) {
            gmFragment.setExceptionUid(uid);
        }
    }

    public void showTransferTipDialog(final String roomId, final String transferId, String roomName) {
        String title = getResources().getString(R.string.transfer_tips, roomName);
        transferDialog = new SimpleAlertDialog(this, title, "", getResources().getString(R.string.enter), getResources().getString(R.string.cancel));
        transferDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                transferRoom(roomId, transferId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        transferDialog.show();
    }

    @Override
    public void onRedPacketRain(String roomId, String redPacketCode, int redPacketType, String basicCode) {
        // Both the room id and the red packet code are required. A rain already shown under the
        // tag is dismissed first, so only one is on screen at a time.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(redPacketCode)) return;
        AudioRedPacketRainFragment redPacketRainFragmentFragment = (AudioRedPacketRainFragment) getSupportFragmentManager().findFragmentByTag("audioRedPacketRainFragment");
        if (redPacketRainFragmentFragment != null) {
            redPacketRainFragmentFragment.dismissAllowingStateLoss();
        }
        showRedPacketRainFragment(roomId, redPacketCode, redPacketType, basicCode);
    }

    @Override
    public void setMessageEnabled(boolean isCancel) {
        if (!isCancel) {
            SensorsAnalyticsUitl.trackEventWithProperties(this, "launch_vote_voice", "", "", "", "", "");

            // A PK is requested only when the first camp has at least one position. Otherwise a
            // hint toast is shown.
            if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.get(0) != null && audioCamp.camps.get(0).positions != null && audioCamp.camps.get(0).positions.size() > 0) {
                //发起pk
                HashMap<String, Object> map = new HashMap<>();
                map.put("roomId", roomId);
                mqttSendManager.sendGameMessageMap("pkConfig", map);
            } else {
                ToastManager.show(getResources().getString(R.string.position_pk_tip));
            }

        } else {
            //结束pk
            SensorsAnalyticsUitl.trackEventWithProperties(this, "end_vote_voice", "", "", "", "", "");
            HashMap<String, Object> map = new HashMap<>();
            // Sends the stored pkId, which is 0 after resetPkState.
            map.put("pkId", pkId);
            mqttSendManager.sendGameMessageMap("pkCancel", map);
        }
        dismissChatPlusFragment();
    }

    @Override
    public void onSendStarted() {
        dismissChatPlusFragment();
        showEffectList();
    }

    @Override
    public void sendChatMessage(String content, int state) {
        if (voiceRoomBasic == null) return;
        sendChatRequest(UserInfoSPManager.getInstance().getUserId(), voiceRoomBasic.getRoomUid(), roomId, content, state);
    }

    /**
     * Combines the two teams' personal scores into rows by index. Team key "0" fills the red side
     * and key "1" fills the blue side. Example: 3 red entries and 2 blue entries give 3 rows, and
     * the third row has only red fields set. The result replaces PersonalScoreItems.
     */
    public void mergePkScores(PkEndBean pkEndBean) {
        if (pkEndBean == null) return;
        if (pkEndBean.pkTeamScore == null) return;
        PkEndBean.TeamScore red = pkEndBean.pkTeamScore.get("0");
        PkEndBean.TeamScore blue = pkEndBean.pkTeamScore.get("1");
        // User info is filled before the null check, so one team is still filled even if the other
        // is missing.
        fillTeamScoreUserInfo(red);
        fillTeamScoreUserInfo(blue);
        if (red == null || blue == null) {
            return;
        }
        int max = Math.max(red.personalScore.size(), blue.personalScore.size());
        PkEndBean.PersonalScoreItem item;
        ArrayList<PkEndBean.PersonalScoreItem> scoreList = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            item = new PkEndBean.PersonalScoreItem();
            if (i < red.personalScore.size()) {
                item.uidRed = red.personalScore.get(i).uid;
                item.scoreRed = red.personalScore.get(i).score;
                item.userInfoRed = red.personalScore.get(i).userInfo;
            }
            if (i < blue.personalScore.size()) {
                item.uidBlue = blue.personalScore.get(i).uid;
                item.scoreBlue = blue.personalScore.get(i).score;
                item.userInfoBlue = blue.personalScore.get(i).userInfo;
            }
            scoreList.add(item);
        }
        pkEndBean.PersonalScoreItems = scoreList;
    }

    public void sendUserInfoRequest(ArrayList<String> uids) {
        // Nothing is sent while gameConfig is empty. The topic is built from the MQTT config's
        // topic.
        if (Validator.isNotEmpty(gameConfig)) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "userInfo",
                    RoomUtils.buildGameUidsJson(uids, gameConfig.getGameConf().getGameTypeId()), gameConfig);
        }
    }

    public void turnOnHighQualityVoice() {
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            mqttSendManager.sendGameMessageMap("turnHighQualityVoice", params);
        }
    }

    @Override
    public void onStatusChanged(String selectedUid, int sid) {
        // Only a user who is in a camp can send a love selection.
        if (mqttSendManager != null && isUidInCamp(UserInfoSPManager.getInstance().getUserId())) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("toUid", selectedUid);
            map.put("sid", sid);
            mqttSendManager.sendGameMessageMap("blindDateLoveSelect", map);
        }
    }

    /**
     * Code 1 sets life status 5 and audio mode 1, then leaves the room. Code 2 opens the
     * enter-fail page for the fragment's target room and finishes. Without a target room id it
     * does nothing. Other codes are ignored.
     */
    @Override
    public void onLaunchRejected(WBGameLauncherTaskStep wbGameLauncherTaskStep, WBGameLaunchRejectInfo wbGameLaunchRejectInfo) {
        if (wbGameLaunchRejectInfo != null && wbGameLaunchRejectInfo.getCode() == 1) {
            AudioRoomManager.getInstance().setLifeStatus(5);
            WanbaAudioManager.getInstance().setMode(1);
            leaveRoom();
        }
        if(wbGameLaunchRejectInfo != null && wbGameLaunchRejectInfo.getCode() == 2) {
            if(roomFragment != null && !TextUtils.isEmpty(roomFragment.toRoomId)) {
                // Marked as exiting before finish, as on the normal exit path.
                exiting = true;
                RoomEnterFailPageActivity.start(this, roomFragment.toRoomId);
                finish();
            }
        }

    }

    @Override
    public void onUserInfoSelected(UserInfo userInfo) {
        // The user panel and gift panel are closed before the detail page opens.
        dismissUserPanelDialog();
        closeGiftPanel();
        IntentManager.openUserDetailWithOptions(this, userInfo.uid, gameConfig.getGameConf().getGameTypeId(), true, 1, false, false, false);
    }

    @Override
    public void onInputHidden() {
        mSendPanelLayout.setVisibility(View.GONE);
        sendPanel.setVisibility(View.GONE);
        inputPositonNameLayout.setVisibility(View.GONE);
        rlRedpacketPasswordContainer.setVisibility(View.GONE);
    }
}
