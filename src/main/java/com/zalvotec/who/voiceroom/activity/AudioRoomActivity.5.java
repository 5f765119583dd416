package com.zalvotec.who.voiceroom.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.PermissionUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameStartUserError;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.hybrid.dialog.WebViewFragmentDialog;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.media.audio.play.VoiceRoomAudioPlayManager;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AttentionReminderBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinEndBean;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.bean.ClubTaskNoticeBean;
import com.zalvotec.who.voiceroom.bean.CounterBean;
import com.zalvotec.who.voiceroom.bean.GMBean;
import com.zalvotec.who.voiceroom.bean.GuidanceTaskBean;
import com.zalvotec.who.voiceroom.bean.PkSyBybBean;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.bean.RoomCloseTip;
import com.zalvotec.who.voiceroom.bean.RoomTheme;
import com.zalvotec.who.voiceroom.bean.SelectedRecordFileModel;
import com.zalvotec.who.voiceroom.bean.SlideRoom;
import com.zalvotec.who.voiceroom.bean.UpgradePopupBean;
import com.zalvotec.who.voiceroom.bean.VoiceGuessNumberBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.fragment.AudioClubFansFragment;
import com.zalvotec.who.voiceroom.fragment.AudioClubTaskTipFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomBigWinResultFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomPositionQueueFragment;
import com.zalvotec.who.voiceroom.fragment.GroupPkEndDialogFragment;
import com.zalvotec.who.voiceroom.fragment.LitterFragment;
import com.zalvotec.who.voiceroom.fragment.PkEndDialogFragment;
import com.zalvotec.who.voiceroom.fragment.VoiceRoomChatPlusFragmentNew;
import com.zalvotec.who.voiceroom.fragment.VoiceRoomCloseTipdialogFragment;
import com.zalvotec.who.voiceroom.fragment.VoiceRoomPKFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AudioBlindDateRoomManager;
import com.zalvotec.who.voiceroom.manager.AudioRecordFileManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.service.AudioMessageService;
import com.zalvotec.who.voiceroom.service.SelectVoicePlayService;
import com.zalvotec.who.voiceroom.service.VoicePlayRecordService;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomActivityViewModel;
import java.util.HashMap;
import java.util.List;
import permissions.dispatcher.RuntimePermissions;

/**
 * 语音直播间
 */
@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity implements VoiceRoomOperationListener, VoiceRoomSendMessageListener, IDialogViewClickListener, AudioMessageReceiveListener, WBGameLauncherStepListener, IRoomCommonCMDObserver, IRoomBlindDateCMDObserver, UserPanelOptionListener, GiftManagerCallback {

    /**
     * The view model holds the counter config and the latest counter notice; refreshCounterState
     * reads both and onCounter writes both.
     */
    AudioRoomActivityViewModel   viewModel;
    MqttSendManager              mqttSendManager;
    /**
     * Starts as an empty object so early reads don't hit null; onVoiceRoomBasicInfo ignores null,
     * so this field stays non-null.
     */
    VoiceRoomBasic               voiceRoomBasic        = new VoiceRoomBasic();
    private AudioMessageService  audioMessageService;
    public VoicePlayRecordService voicePlayRecordService;
    public SelectVoicePlayService selectVoicePlayService;
    private AudioRoomFragment    roomFragment;
    private V2GameConfig         gameConfig;
    private boolean              exitPeGameFlag;
    private String               roomId;
    /**
     * Set from SlideRoom.offset each time the room is switched by sliding.
     */
    int                          slideOffset           = 0;
    boolean                      hasPendingMessage     = false;
    boolean                      boardCaster           = false;
    boolean                      isPkRunning           = false;
    private boolean              guideShown;

    ObjectAnimator               musicAnimator;
    /**
     * Static, so every instance of this activity shares the same value.
     */
    public static int            musicStatus;

    @BindView(R.id.play_music_btn)
    ImageView                    playMusicBtn;
    @BindView(R.id.send_panel)
    NativeGameSendPanel          sendPanel;
    @BindView(R.id.rl_redpacket_password_container)
    RelativeLayout               rlRedpacketPasswordContainer;
    @BindView(R.id.tv_password)
    TextView                     tvPassword;
    @BindView(R.id.recoder_panel_view)
    RecoderPanelView             recoderPanelView;

    /**
     * isPkRunning records whether the bind to SelectVoicePlayService succeeded, and
     * unbindVoiceServices unbinds only when it is true. When a record of this same room is already
     * playing, the service is only bound, not started again, and selectedModel is left as it is.
     */
    public void playSelectedRecord(SelectedRecordFileModel audioRecordFileModel) {
        if (VoiceRoomAudioPlayManager.getInstance().isPlaying()) {
            if (TextUtils.equals(AudioRecordFileManager.getInstance().getPlayingRoomId(), voiceRoomBasic.getRoomId())) {
                Intent intent = new Intent(AudioRoomActivity.this, SelectVoicePlayService.class);
                isPkRunning = bindService(intent, selectVoicePlayConnection, Context.BIND_AUTO_CREATE);
            } else {
                // Another room's audio is playing, so the new model is stored and the service is
                // started with IS_SWICH set.
                AudioRecordFileManager.getInstance().selectedModel = audioRecordFileModel;
                Intent intent = new Intent(AudioRoomActivity.this, SelectVoicePlayService.class);
                isPkRunning = bindService(intent, selectVoicePlayConnection, Context.BIND_AUTO_CREATE);

                intent.putExtra("IS_SWICH", true);
                intent.putExtra("ROOM_ID", voiceRoomBasic.getRoomId());
                // A failed startService is logged to the crash log and not rethrown, so the caller
                // carries on.
                try {
                    this.startService(intent);
                } catch (Exception e) {
                    CrashLogUtil.recordException(e);
                    e.printStackTrace();
                }
            }
        } else {
            AudioRecordFileManager.getInstance().selectedModel = audioRecordFileModel;
            Intent intent = new Intent(AudioRoomActivity.this, SelectVoicePlayService.class);
            isPkRunning = bindService(intent, selectVoicePlayConnection, Context.BIND_AUTO_CREATE);
            intent.putExtra("ROOM_ID", voiceRoomBasic.getRoomId());
            try {
                this.startService(intent);
            } catch (Exception e) {
                CrashLogUtil.recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openImageViewer(ImageView imageView, String path, String firstShowImagePath) {
        if (!TextUtils.isEmpty(path)) {
            IntentManager.showImagePreview(this, imageView, path, firstShowImagePath, "voice_room");
        }
    }

    @Override
    public void onPkVote(PkVoteBean pkStartedBean) {
        // Null beans are dropped; a vote is handled the same way as a PK start.
        if (Validator.isNotNull(pkStartedBean)) {
            onPkStarted(pkStartedBean);
        }
    }

    @Override
    public void refreshCounterState() {
        dismissChatPlusFragment();
        CounterBean countersConfig = (CounterBean) viewModel.getCounterConfig().e();
        CounterBean pkState = (CounterBean) viewModel.getCounterNotice().e();
        if (countersConfig != null) {
            if (pkState == null || pkState.status != 1) {
                sendCountersOpen();
            } else {
                showCounterFragment();
            }
        } else if (isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().hasManagePermission()) {
            requestCounters();
        }
    }

    @Override
    public void onGuidanceTask(GuidanceTaskBean noticeBean) {
        if (roomFragment != null) {
            roomFragment.showGuidanceTask(noticeBean);
        }
    }

    public void sendChatStatus() {
        if (mqttSendManager != null) {
            HashMap<String, Object> args = new HashMap<>();
            args.put("roomId", roomId);
            mqttSendManager.sendGameMessageMap("chatStatus", args);
        }
    }

    /**
     * Looked up by tag, so this does nothing when the dialog was never added.
     */
    public void dismissGroupPkEndDialog() {
        GroupPkEndDialogFragment dialogFragment = (GroupPkEndDialogFragment) getSupportFragmentManager().findFragmentByTag("groupPkEndDialogFragment");
        if (dialogFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.w(dialogFragment);
            transaction.p();
        }
    }

    /**
     * Any open web dialogs are closed first, even when the bean is null and no result is shown.
     */
    public void showBigWinResult(AudioBigWinEndBean audioBigWinEndBean) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof WebViewFragmentDialog) {
                    ((WebViewFragmentDialog) fragment).dismissAllowingStateLoss();
                }
            }
        }
        if (audioBigWinEndBean == null) {
            return;
        }
        AudioRoomBigWinResultFragment bigWinResultFragment = new AudioRoomBigWinResultFragment();
        Bundle data = new Bundle();
        data.putSerializable("bigWinResultData", audioBigWinEndBean);
        bigWinResultFragment.setArguments(data);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(bigWinResultFragment, "audioRoomBigWinResultFragment");
        transaction.p();
    }

    /**
     * The exit event is tracked only when a start time exists. The duration is whole seconds,
     * truncated: 95,500 ms gives 95.
     */
    public void switchRoomBySlide(SlideRoom data) {
        if (AudioRoomManager.getInstance().getAudioLiveStartTime() != 0 && voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null) {
            int duration = (int) ((System.currentTimeMillis() - AudioRoomManager.getInstance().getAudioLiveStartTime()) / 1000f);
            SensorsAnalyticsUitl.trackExitRoom(this, voiceRoomBasic.getRoomId(), duration, "slide_out_room", voiceRoomBasic.voiceRoom.broadcastId, isRoomHost());
        }
        // The exit for the old room is tracked before the enter for the new one.
        SensorsAnalyticsUitl.trackEnterRoom(this, "slide_enter_room", data.roomId, "2000", "-1");
        slideOffset = data.offset;
        //滑动直播间快速进入直播
        resetRoomState();
        // Per-room state is cleared and the fragment refreshed before the switch request is sent,
        // so nothing from the old room stays when the new room's data arrives. mqttSendManager
        // must be non-null here.
        refreshRoomFragment();
        HashMap<String, Object> args = new HashMap<>();
        args.put("toRoomId", data.roomId);
        args.put("from", "slide");
        mqttSendManager.sendGameMessageMap("switchRoom", args);
    }

    @Override
    public void onBlindDateInfo(BlindDateInfo blindDateInfo) {
        if (blindDateInfo == null) {
            return;
        }
        // The manager is updated even when the fragment isn't attached, so the info is kept when
        // the fragment is not there to show it.
        AudioBlindDateRoomManager.getInstance().setBlindDateInfo(blindDateInfo);
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateBlindDateInfo(blindDateInfo);
        }
    }

    @Override
    public void onSelectResult(BlindDateInfo.SelectResultInfo selectResultInfo) {
        if (selectResultInfo == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateSelectResult(selectResultInfo);
        }
    }

    @Override
    public void onSendCustomMessage(HashMap<String, Object> hashMap) {
        //UI操作后自动退出PK窗
        mqttSendManager.sendGameMessageMap("pkStart", hashMap);
        dismissPkFragment();
    }

    public void dismissLitterFragment() {
        LitterFragment litterFragment = (LitterFragment) getSupportFragmentManager().findFragmentByTag("litter_fragment");
        if (litterFragment != null && litterFragment.isAdded()) {
            litterFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Uses broadcastId from voiceRoomBasic.voiceRoom in both callbacks, so voiceRoom must be
     * non-null when the upload finishes.
     */
    public void uploadImage(String image) {
        QiniuUtils.upload(image, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String key) {
                String smallImage = QiniuUtils.getSmallImageUrl(key);
                String bigImage = QiniuUtils.getLargeImageUrl(key);
                SensorsAnalyticsUitl.trackSendImage(AudioRoomActivity.this, String.valueOf(GameType.LIVE_ROOM
                        .getValue()), "album", "success", roomId, voiceRoomBasic.voiceRoom.broadcastId, bigImage);
                updateRoomImage(smallImage, bigImage);
                WBLogger.d("==" + "postImage" + "=" + smallImage
                        + "===" + bigImage);

            }

            @Override
            public void onFailure(ResponseInfo info) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2243));
                SensorsAnalyticsUitl.trackSendImage(AudioRoomActivity.this, String.valueOf(GameType.LIVE_ROOM
                        .getValue()), "album", "success", roomId, voiceRoomBasic.voiceRoom.broadcastId, "");
            }
        }, null, null);
    }

    public void showChatPlusPanel() {
        // Not shown until room data exists.
        if (voiceRoomBasic == null) {
            return;
        }
        VoiceRoomChatPlusFragmentNew chatPlusFragmentNew = VoiceRoomChatPlusFragmentNew.newInstance(voiceRoomBasic
                .getRoomUid
                        (), roomId);
        chatPlusFragmentNew.show(getSupportFragmentManager(), "VoiceRoomChatPlusFragmentNew");
    }

    /**
     * The transfer is tracked only when room data exists, but the loading dialog and the
     * switchRoom request are always sent.
     */
    public void transferRoom(String toRoomId, String id) {
        if (voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null) {
            new SensorsAnalyticsUitl.EnterRoomHelper()
                    .setEnterType("live_transfer")
                    .setPageId("2000")
                    .setRoomId(roomId)
                    .setBroadcastId(voiceRoomBasic.voiceRoom.broadcastId)
                    .setTransferId(id)
                    .send(this);
        }
        showLoadingDialog();
        HashMap<String, Object> args = new HashMap<>();
        args.put("toRoomId", toRoomId);
        args.put("transferId", id);
        args.put("from", "live_transfer");
        mqttSendManager.sendGameMessageMap("switchRoom", args);
    }

    @Override
    public void onGuessNumber(VoiceGuessNumberBean guessNumberBean) {
        if (Validator.isNotNull(guessNumberBean)) {
            if (roomFragment != null && roomFragment.isAdded()) {
                roomFragment.showGuessNumber(guessNumberBean);
            }
        }
    }

    @Override
    public void onGmCommand(GMBean gmBean) {
        onGmMessage(gmBean);
    }

    @Override
    public void onPkSyByb(PkSyBybBean pkSyBybBean) {
        // Both the bean and its registrationUrl are required before the dialog is shown.
        if (pkSyBybBean == null || pkSyBybBean.registrationUrl == null) {
            return;
        }
        showPkFightDialog(pkSyBybBean);
    }

    @Override
    public void onRoomThemeChanged(final RoomTheme roomTheme) {
        // A null theme changes nothing; otherwise the fragment and the activity both apply it.
        if (roomTheme == null)
            return;
        if (roomFragment != null) {
            roomFragment.updateRoomTheme(roomTheme);
        }
        applyRoomTheme(roomTheme);
    }

    /**
     * closeTip must be non-null; its desc and timeout go to the dialog as tip_txt and tip_time.
     */
    public void showRoomCloseTip(RoomCloseTip closeTip) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        VoiceRoomCloseTipdialogFragment dialogFragment = new VoiceRoomCloseTipdialogFragment();
        dialogFragment.setOperationListener(this);
        Bundle args = new Bundle();
        args.putString("tip_txt", closeTip.desc);
        args.putInt("tip_time", closeTip.timeout);
        dialogFragment.setArguments(args);
        transaction.add(dialogFragment, "voiceRoomCloseTipdialogFragment");
        transaction.n();
    }

    public void exitRoom(String exitPosition) {
        AudioRoomManager.getInstance().closeAudioRoom(this, exitPosition, null);
    }

    @Override
    public void OnDialogViewClick(View v, Bundle params) {
        int id = v.getId();
        if (id == R.id.cancel_excahnge) {//退出
            // Cancel closes the floating window when exitPeGameFlag is set, and otherwise leaves
            // the room.
            if (exitPeGameFlag) {
                closeFloatingWindow();
            } else {
                exitRoom2("exit_voice");
            }
        } else if (id == R.id.sure_excahnge) {
            // With null params or no TYPE key the type is 0, which opens the app details screen;
            // any non-zero TYPE opens permission settings.
            int type = 0;
            if (params != null) {
                type = params.getInt("TYPE");
            }
            if (type != 0) {
                PermissionUtils.openPermissionSettings(this);
            } else {
                PermissionUtils.openAppDetailSettings(this);
            }
        }
    }

    @Override
    public void onAttentionReminder(AttentionReminderBean data) {
        // Skipped entirely for the live type two rooms; otherwise the gift panel is closed first
        // so the reminder is not hidden behind it.
        if (!AudioRoomManager.getInstance().isLiveTypeTwo()) {
            closeGiftPanel();
            showAttentionReminder(data);
        }
    }

    @Override
    public void showRedPacketPassword(final String password) {
        if (!TextUtils.isEmpty(password)) {
            tvPassword.setText(password);
            rlRedpacketPasswordContainer.setVisibility(View.VISIBLE);
            rlRedpacketPasswordContainer.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    sendPanel.setVoiceRoomInputText(password);
                    rlRedpacketPasswordContainer.setVisibility(View.GONE);
                    new SensorsAnalyticsUitl.Helper().asClick().setModule("live_room")
                            .setAction("input_password")
                            .setValue("")
                            .setPageId("2000")
                            .send(getApplicationContext());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            showSendPanel();
        }
    }

    @Override
    public void onUpgradePopup(UpgradePopupBean upgradePopupBean) {
        showUpLevelPopup(upgradePopupBean);
    }

    @Override
    public void onVoiceRoomBasicInfo(VoiceRoomBasic voiceRoomBasic) {
        if (voiceRoomBasic == null) {
            return;
        }
        this.voiceRoomBasic = voiceRoomBasic;
        if (AudioRoomManager.getInstance().isShouldNoticeFollow() && !AudioRoomManager.getInstance().isLiveTypeTwo()) {
            requestMicOff();
        }
        refreshRoomState();
        AudioManagerPermissionUtil.getInstance().resetPermission();
        AudioManagerPermissionUtil.getInstance().setAudioRoomActive(isAudioRoomActive());
        refreshRoomInfo();
        dismissChatPlusFragment();
        refreshMessageViews();
        if (roomFragment != null && roomFragment.giftManager != null) {
            roomFragment.giftManager.setRoomUid(voiceRoomBasic.getRoomUid());
        }
        recoderPanelView.setRoomId(voiceRoomBasic.getRoomId());
        // Dereferences voiceRoom, so info without voiceRoom throws here.
        recoderPanelView.setBroadcastId(voiceRoomBasic.voiceRoom.broadcastId);
    }

    /**
     * Clears per-room flags and the message service's room id so that state does not carry over
     * into the next room.
     */
    public void resetRoomState() {
        AudioManagerPermissionUtil.getInstance().resetPermission();
        boardCaster = false;
        hasPendingMessage = false;
        if (audioMessageService != null) audioMessageService.setRoomId3(null);
    }

    public void dismissPkFragment() {
        VoiceRoomPKFragment pkFragment = (VoiceRoomPKFragment) getSupportFragmentManager().findFragmentByTag("pk_fragment");
        if (pkFragment != null && pkFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.w(pkFragment);
            transaction.n();
        }
    }

    public void showClubFansFragment() {
        AudioClubFansFragment audioClubFansFragment = new AudioClubFansFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putString("ROOM_ID", roomId);
        bundle.putString("ROOM_UID", voiceRoomBasic.getRoomUid());
        bundle.putSerializable("game_config", gameConfig);
        audioClubFansFragment.setArguments(bundle);

        transaction.add(audioClubFansFragment, "audioClubFansFragment");
        transaction.p();
    }

    public void stopMusic() {
        WBLiveEngine.getInstance().stopAudioMixing();
        musicStatus = 12;
        playMusicBtn.setVisibility(View.GONE);
        musicAnimator.end();
    }

    @Override
    public void onRoomCloseTip(RoomCloseTip roomCloseTip) {
        onRoomClosed(roomCloseTip);
    }

    @Override
    public void onRoomTransfer(String roomId, String transferid, String roomName, int userState) {
        if (!isAudioRoomActive()) {
            showTransferTipDialog(roomId, transferid, roomName);
        } else if (userState == 1) {
            ToastManager.show(getResources().getString(R.string.audio_transfer_tips));
        } else {
            ToastManager.show(getResources().getString(R.string.audio_transfer_receiver_tips));
        }
    }

    @Override
    public void onUserError(WBGameStartUserError wbGameStartUserError) {
        if (wbGameStartUserError != null) {
            // Only error code 1 is handled; any other code, or null, is ignored.
            if (wbGameStartUserError.getCode() == 1) {
                AudioRoomManager.getInstance().setLifeStatus(5);
                WanbaAudioManager.getInstance().setAudioRole(1);
                leaveRoom();
            }
        }
    }

    public void sendCountersClose() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("act", "close");
        mqttSendManager.sendGameMessageMap("counters", args);
    }

    public void dismissPkEndDialog() {
        PkEndDialogFragment pkEndDialogFragment = (PkEndDialogFragment) getSupportFragmentManager().findFragmentByTag("pkEndDialogFragment");
        if (pkEndDialogFragment != null && pkEndDialogFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.w(pkEndDialogFragment);
            transaction.p();
        }
    }

    public void showClubTaskTip(ClubTaskNoticeBean clubTaskNoticeBean) {
        AudioClubTaskTipFragment audioClubTaskTipFragment = new AudioClubTaskTipFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putParcelable("TASK_NOTICE", clubTaskNoticeBean);
        audioClubTaskTipFragment.setArguments(bundle);

        transaction.g(R.id.pk_content, audioClubTaskTipFragment, "audioClubTaskTipFragment");
        transaction.p();
    }

    public void unbindVoiceServices() {
        // The record connection is set to null after unbinding, so a second call skips it.
        // Finished listeners are cleared before unbinding so they don't fire after the activity
        // lets go.
        if (voicePlayRecordService != null && voicePlayRecordConnection != null) {
            voicePlayRecordService.setFinishedListener(null);
            unbindService(voicePlayRecordConnection);
            voicePlayRecordConnection = null;
        }
        if (selectVoicePlayService != null && selectVoicePlayConnection != null) {
            selectVoicePlayService.setFinishedListener(null);
            // The select connection is kept and reused by playSelectedRecord, so the flag, not the
            // connection, guards against unbinding twice.
            if (isPkRunning) {
                unbindService(selectVoicePlayConnection);
                isPkRunning = false;
            }
        }
    }

    @Override
    public void onCounter(CounterBean counter) {
        // counter and counter.act must be non-null, since switching on a null String throws.
        // Unknown acts are ignored.
        switch (counter.act) {
            case "config":
                viewModel.getCounterConfig().p(counter);
                break;
            case "openConfirm":
                showCounterFragment();
                break;
            case "notice":
                // A notice whose status is not 1 clears the stored notice, resets the counter
                // views and closes the panel; status 1 is stored and the score is updated.
                if (counter.status != 1) {
                    viewModel.getCounterNotice().p(null);
                    resetCounterViews();
                    dismissCounterFragment();
                    break;
                }
                viewModel.getCounterNotice().p(counter);
                updateCounterScore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoticeText(String data) {
        onPkConfigMessage(data);
    }

    public void resetAudioSettings(boolean fromIntent) {
        // -1 means no background sound, so the effect is stopped only when one is set. The id and
        // volume are reset either way.
        if (AudioRoomManager.getInstance().getCurrentBgmSoundId() != -1) {
            WBLiveEngine.getInstance().stopEffect(AudioRoomManager.getInstance().getCurrentBgmSoundId());
        }
        AudioRoomManager.getInstance().setCurrentBgmSoundId(-1);
        AudioRoomManager.getInstance().setBgmVolume(50);
        // The theme dialog is refreshed only when this is called with fromIntent set.
        if (fromIntent) {
            refreshThemeDialog();
        }
    }

    public void dismissPositionQueueFragment() {
        AudioRoomPositionQueueFragment fragment = (AudioRoomPositionQueueFragment) getSupportFragmentManager().findFragmentByTag("audioRoomPositionQueueFragment");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public void setChatStatus(int status) {
        // Nothing is sent when no MQTT manager is set, and the same holds for sendChatStatus.
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("status", status);
            mqttSendManager.sendGameMessageMap("toggleChatStatus", params);
        }
    }
}
