package com.zalvotec.who.voiceroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.bean.AudioBgBean;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.WBUserPanelDialogFragment;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioBigWinInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioOnlineList;
import com.zalvotec.who.voiceroom.bean.AudioRoomBottomButtonBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomViewer;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.bean.GChatConfig;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.bean.PositionQueueBean;
import com.zalvotec.who.voiceroom.bean.RollDiceBean;
import com.zalvotec.who.voiceroom.bean.RoomTheme;
import com.zalvotec.who.voiceroom.bean.TipsBean;
import com.zalvotec.who.voiceroom.bean.UpgradePopupBean;
import com.zalvotec.who.voiceroom.bean.UserInfosBean;
import com.zalvotec.who.voiceroom.bean.VoiceBottomGuideBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.fragment.AudioAddClubFansTipsFragment;
import com.zalvotec.who.voiceroom.fragment.AudioClubFansFragment;
import com.zalvotec.who.voiceroom.fragment.AudioClubTaskTipFragment;
import com.zalvotec.who.voiceroom.fragment.AudioCounterFragment;
import com.zalvotec.who.voiceroom.fragment.AudioEffectListFragment;
import com.zalvotec.who.voiceroom.fragment.AudioEmojiFragment;
import com.zalvotec.who.voiceroom.fragment.AudioGameFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomBigWinInviteFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomBigWinResultFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.fragment.AudioSetBgFragment;
import com.zalvotec.who.voiceroom.fragment.AudioThemeDialogFragment;
import com.zalvotec.who.voiceroom.fragment.AudioUpLevelFragment;
import com.zalvotec.who.voiceroom.fragment.FollowNoticeFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.AudioBlindDateHandResultDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.AudioBlindDateTipsDialogFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.service.AudioMessageService;
import com.zalvotec.who.voiceroom.service.VoicePlayRecordService;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;
import com.zalvotec.who.voiceroom.util.keyboardheight.KeyboardHeightProvider;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomActivityViewModel;
import com.zalvotec.who.voiceroom.widget.UserPanelOperationView;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import permissions.dispatcher.RuntimePermissions;

/**
 * Room screen for a voice room. Room commands, gift events and panel actions all arrive here; most
 * handlers forward to roomFragment only when it is non-null and added, and drop the event
 * otherwise.
 */
@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity
        implements VoiceRoomOperationListener, VoiceRoomSendMessageListener, IDialogViewClickListener,
        AudioMessageReceiveListener, WBGameLauncherStepListener, IRoomCommonCMDObserver,
        IRoomBlindDateCMDObserver, UserPanelOptionListener, GiftManagerCallback {
    private AudioRoomFragment roomFragment;
    AudioCamp audioCamp;
    AudioRoomViewer audioRoomViewer;
    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();
    private V2GameConfig gameConfig;
    RoomContainer roomContainer;
    private String roomId;
    private KeyboardHeightProvider keyboardHeightProvider;
    public VoicePlayRecordService voicePlayRecordService;
    MqttSendManager mqttSendManager;
    private long pkId;
    private int pkType;
    private boolean exiting = false;
    private boolean guideShown;
    private AudioMessageService audioMessageService;
    AudioRoomActivityViewModel viewModel;

    @Override
    public void applyRoomBackground(AudioBgBean.BgBean bgBean, String since) {
        // Without a large image nothing is tracked or updated.
        if (bgBean == null || bgBean.imageLarge == null) {
            return;
        }
        // Falls back to an empty string when room data is missing, so tracking still gets a value.
        String broadId = "";
        if (voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null) {
            broadId = voiceRoomBasic.voiceRoom.broadcastId;
        }
        // Tracking runs before the image update.
        SensorsAnalyticsUitl.trackSetRoomBackground(this, //
                String.valueOf(GameType.LIVE_ROOM.getValue()), //
                since, "", roomId, broadId, bgBean.imageLarge //
        );
        updateRoomImage(bgBean.imageSmall, bgBean.imageLarge);
    }

    protected void setBackgroundImage(String image) {
        uploadImage(image);
    }

    public void dismissClubTaskTip() {
        AudioClubTaskTipFragment fragment = (AudioClubTaskTipFragment) getSupportFragmentManager().findFragmentByTag("audioClubTaskTipFragment");
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.w(fragment);
            ft.p();
        }
    }

    public void onPkEnd(PkEndBean pkEndBean) {
        if (pkEndBean == null) {
            return;
        }
        int endType = pkEndBean.pkType;
        // pkType 1 and 2 use showPkEnd; any other value, including 0, uses showOtherPkEnd.
        if (endType != 1 && endType != 2) {
            showOtherPkEnd(pkEndBean);
        } else {
            showPkEnd(pkEndBean);
        }
        // Both fields are cleared after an end; onPkStarted sets them again.
        pkId = 0L;
        pkType = 0;
    }

    /**
     * 加入粉丝团提示弹窗
     */
    public void showClubFansTips(String showType, String clubName) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment fragment = new AudioAddClubFansTipsFragment();
        Bundle bundle = new Bundle();
        // CLUB_OWNER is put only when roomFragment has a club owner, so the bundle may lack it.
        if (roomFragment != null && roomFragment.getClubOwner() != null) {
            bundle.putSerializable("CLUB_OWNER", roomFragment.getClubOwner());
        }
        // clubName goes under PRICE_STR and showType under TIP_STR.
        bundle.putString("PRICE_STR", clubName);
        bundle.putString("TIP_STR", showType);
        fragment.setArguments(bundle);
        ft.g(R.id.pk_content, fragment, "audioAddClubFansTipsFragment");
        ft.n();
    }

    public void showUpLevelPopup(UpgradePopupBean popupBean) {

        // An existing popup is rebound with the new bean instead of adding a second one under the
        // same tag.
        AudioUpLevelFragment fragment = (AudioUpLevelFragment) getSupportFragmentManager().findFragmentByTag("audioUpLevelFragment");
        if (fragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            fragment = new AudioUpLevelFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("UP_GRADE", popupBean);
            fragment.setArguments(bundle);
            ft.add(fragment, "audioUpLevelFragment");
            ft.n();
        } else {
            fragment.bindUpgrade(popupBean);
        }
    }


    @Override
    public void openPeGame(HashMap<String, Object> bussinessParams, int userIdentity) {
        // Nothing is sent without mqttSendManager; the body wraps the params under gameInfo and
        // the identity under jurisdiction.
        if (mqttSendManager != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("gameInfo", bussinessParams);
            map.put("jurisdiction", userIdentity);
            mqttSendManager.sendGameMessageMap("openPEGame", map);

        }
    }

    /**
     * 底部按钮事件变化
     *
     * @param bottomButtonBean
     */
    @Override
    public void onBottomButton(AudioRoomBottomButtonBean bottomButtonBean) {

        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateBottomButtonsChange(bottomButtonBean);
        }
    }

    /**
     * 礼物动画效果处理
     */
    @Override
    public void onGift(GiftBean msg) {
        showGiftAnimation(msg);
    }

    /**
     * 发送 turnPosition 消息
     */
    @Override
    public void sendTurnPosition(int turnPosition) {
        // Both panels are closed even when gameConfig is null and nothing is sent.
        dismissUserPanelDialog();
        closeGiftPanel();
        if (Validator.isNotNull(gameConfig)) {
            MqttUtils.sendMessage(RoomUtils.buildRoomTopic(gameConfig.getMqttConf().getTopic()), "turnPosition",
                    RoomUtils.buildTurnPositionBody(turnPosition), gameConfig);
        }
    }

    public void leaveRoom() {
        // Order: flag, services, music, voice unbind (only when bound), then finish. roomContainer
        // must be non-null here.
        exiting = true;
        stopRoomServices();
        roomContainer.stopMusic();
        if (isVoiceServiceBound()) {
            unbindVoiceServices();
        }
        finish();
    }

    public void dismissCounterFragment() {
        AudioCounterFragment fragment = (AudioCounterFragment) getSupportFragmentManager().findFragmentByTag("audio_counter_fragment");
        // dismissAllowingStateLoss does not throw when the state has already been saved.
        if (fragment != null && fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public void setAudioCamp(AudioCamp audioCamp) {
        this.audioCamp = audioCamp;
        // The camp is refreshed before the bottom buttons so the buttons reflect the new camp.
        refreshCampFragment(this.audioCamp);
        if (roomFragment != null) {
            roomFragment.refreshBottomButtons();
        }
    }

    public void showEffectList() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new AudioEffectListFragment();
        Bundle bundle = new Bundle();
        // Relies on voiceRoomBasic being non-null; it is created with the field.
        bundle.putString("room_uid", voiceRoomBasic.getRoomUid());
        bundle.putString("room_id", roomId);
        fragment.setArguments(bundle);
        ft.add(fragment, "audioEffectListFragment");
        ft.n();
    }

    public void showUserPanel(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // An open panel only has its loading dialog dismissed; the new panel is still shown with
        // the same tag.
        WBUserPanelDialogFragment userPanelDialogFragment = (WBUserPanelDialogFragment) getSupportFragmentManager().findFragmentByTag("WBUserPanelDialogFragment");
        if (userPanelDialogFragment != null) {
            userPanelDialogFragment.dismissLoadingDialog();
        }
        // Only when the target is another user and both the target and the current user are on
        // mic.
        if (!isSelfUid(userInfo.uid) && isOnMic(userInfo.uid) && isOnMic(UserInfoSPManager.getInstance().getUserId())) {
            onCurrentUserChanged(userInfo);
        }

        WBUserPanelDialogFragment.Builder builder = new WBUserPanelDialogFragment.Builder();
        // Role is 1 for the room owner, 2 for a manager (isManager == 1) and 0 otherwise; the
        // owner check comes first, so an owner who is also a manager gets 1.
        builder.setRoleType(AudioRoomManager.getInstance().isRoomOwner(userInfo.uid) ? 1 : (userInfo.isManager == 1 ? 2 : 0));
        builder.setScenesType(1);
        builder.setOpenUid(UserInfoSPManager.getInstance().getUserId());
        builder.setTargetUser(userInfo);
        builder.setExpressionList(null);
        // The settings icon needs an active room or setting permission, and the target must be
        // neither the current user nor the owner.
        builder.setShowSettingIcon(
                (isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().hasUserSettingPermission()) && !isSelfUid(userInfo.uid) && !AudioRoomManager.getInstance().isRoomOwner(userInfo.uid)
        );
        builder.setShowFlirtIcon(isAudioRoomActive() && !AudioRoomManager.getInstance().isRoomOwner(userInfo.uid)); //不是房主才显示
        // The note layout follows the same rule, but is hidden whenever isLiveTypeTwo is true.
        builder.setShowNoteLayout((isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().hasNotePermission()) && !isSelfUid(userInfo.uid) && !AudioRoomManager.getInstance().isLiveTypeTwo()
        );

        WBUserPanelDialogFragment dialogFragment = WBUserPanelDialogFragment.Companion.newInstance(builder);
        dialogFragment.setOptionListener(this);

        UserPanelOperationView userPanelOperationView = new UserPanelOperationView(this);
        userPanelOperationView.setData(findPositionByUid(userInfo.uid), userInfo);
        // Held through a WeakReference so the panel view does not keep the activity reachable.
        userPanelOperationView.setVoiceRoomOperationListener(new WeakReference<VoiceRoomOperationListener>(this));
        dialogFragment.setLiveRoomFunView(userPanelOperationView);

        dialogFragment.show(getSupportFragmentManager(), "WBUserPanelDialogFragment");
    }

    @Override
    public void handleOperate(String opate, String uid, int modelId, int sid) {
        sendPositionQueueOperation(opate, uid, modelId, sid);
    }

    @Override
    public void refreshRoomState() {
        dismissChatPlusFragment();
        showRecorderPanel();
    }

    @Override
    public void onNotice(String codeUrl) {
        WBRouter.open(this, codeUrl);
    }

    /**
     * 房间骰子展示
     */
    @Override
    public void onRollDice(RollDiceBean bean) {
        if (bean == null) {
            return;
        }
        roomFragment.showRollDice(bean);
    }

    public void dismissEmojiFragment() {
        AudioEmojiFragment fragment = (AudioEmojiFragment) getSupportFragmentManager().findFragmentByTag("audioEmojiFragment");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public void setRoomViewer(AudioRoomViewer audioRoomViewer) {
        // A null viewer is ignored and the previous one kept.
        if (Validator.isNotNull(audioRoomViewer)) {
            this.audioRoomViewer = audioRoomViewer;
            if (roomFragment != null && roomFragment.isAdded()) {
                roomFragment.updateViewerCount(this.audioRoomViewer);
            }
        }
    }

    public void showBgFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // When voiceRoomBasic is null the transaction still runs, with no fragment added.
        if (voiceRoomBasic != null) {
            Fragment fragment = AudioSetBgFragment.newInstance(voiceRoomBasic.getRoomUid());
            ft.add(fragment, "set_bg_fragment");
        }
        ft.n();
    }

    public void bindMessageService() {
        Intent intent = new Intent(this, AudioMessageService.class);
        // guideShown records whether bindService accepted the binding.
        guideShown = bindService(intent, audioMessageConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 底部引导
     */
    @Override
    public void onBottomGuide(VoiceBottomGuideBean voiceBottomGuideBean) {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showBottomGuide(voiceBottomGuideBean);
        }
    }

    @Override
    public void onBlindDateEvent(Map<String, Object> cmd) {
        if (cmd == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updatePlayerData(cmd);
        }
    }

    public boolean isEditAllowed() {
        // Editing is allowed only when the profile state is 0, the room is not active and there is
        // no manage permission.
        return AudioProfileManager.getInstance().state == 0 &&
                !isAudioRoomActive() && !AudioManagerPermissionUtil.getInstance().hasManagePermission();
    }

    public void stopMessageService() {
        if (audioMessageService != null) {
            audioMessageService.removeFloatView();
        }
    }

    public void onPkStarted(PkVoteBean bean) {
        // bean must be non-null. pkId is stored before forwarding so giftManager gets the new id.
        pkId = bean.pkId;
        pkType = bean.pkType;
        // The vote flag is reset at the start of every pk.
        UserInfoSPManager.getInstance().setVotePk(false);
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.startPk(bean);
            if (roomFragment.giftManager != null) {
                roomFragment.giftManager.setPkId(pkId);
            }
        }
    }

    public void showThemeDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(new AudioThemeDialogFragment(), "AudioThemeDialogFragment");
        ft.n();
    }

    public void startVoicePlayService() {
        // Only liveType 1 plays a record; voiceRoomBasic.voiceRoom must be non-null here. An
        // existing service replays from the start instead of being bound again.
        if (this.voiceRoomBasic.voiceRoom.liveType == 1) {
            if (this.voicePlayRecordService != null) {
                this.voicePlayRecordService.replayFromStart();
            } else {
                Intent intent = new Intent(this, VoicePlayRecordService.class);
                // Flag 1 is Context.BIND_AUTO_CREATE. The service is both bound and started, so it
                // keeps running after the binding goes away.
                this.bindService(intent, this.voicePlayRecordConnection, 1);

                // startService can throw on newer Android when the app is in the background; the
                // exception is reported, and the bind request above has already been made.
                try {
                    this.startService(intent);
                } catch (Exception e) {
                    CrashLogUtil.postException(e);
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onGChatConfig(GChatConfig config) {
        applyChatConfig(config);
    }

    @Override
    public void onTips(TipsBean tipsBean) {
        if (tipsBean == null) {
            return;
        }
        AudioBlindDateTipsDialogFragment blindDateTipsDialogFragment = AudioBlindDateTipsDialogFragment.newInstance(
                tipsBean.languageText.get(), tipsBean.duration
        );
        blindDateTipsDialogFragment.show(getSupportFragmentManager(), "AudioBlindDateTips");
    }

    public void showClubFans() {
        AudioClubFansFragment fragment = getClubFansFragment();
        if (fragment != null) {
            fragment.disableEditName();
        }
    }
    /**  移除房间内关注提示  **/
    public void dismissFollowNotice() {
        FollowNoticeFragment fragment = (FollowNoticeFragment) getSupportFragmentManager().findFragmentByTag("followNoticeFragment");
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.w(fragment);
            ft.n();
        }
    }
    public void clearRoomSession() {
        // The cached room, current room and game type are cleared before peakUpRoom is sent; the
        // message is sent only when gameConfig is present.
        AudioRoomManager.getInstance().setLifeStatus(4);
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        UserInfoSPManager.getInstance().setCurrentRoom(null);
        UserInfoSPManager.getInstance().setCurrentGameType(null);
        if (gameConfig != null) {
            MqttUtils.sendMessage(RoomUtils.buildRoomTopic(gameConfig.getMqttConf().getTopic()), "peakUpRoom",
                    RoomUtils.buildPeakUpRoomBody(roomId), gameConfig);
        }
    }

    public void stopKeyboardHeightProvider() {
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
    }



    @Override
    public void onPositionQueue(PositionQueueBean queueBean) {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updatePositionQueue(queueBean);
        }
    }

    @Override
    public void onHandResult(BlindDateInfo.HandResult result) {
        AudioBlindDateHandResultDialogFragment fragment = AudioBlindDateHandResultDialogFragment.newInstance(result);
        fragment.show(getSupportFragmentManager(), "AudioBlindDateHandResultDialogFragment");
    }

    @Override
    public void onOnlineListUpdate(AudioOnlineList onlineList) {
        viewModel.getOnlineList().p(onlineList);
    }

    @Override
    public void onUserInfos(UserInfosBean userInfosBean) {
        // A null bean or null map is ignored.
        if (!Validator.isNotNull(userInfosBean) || !Validator.isNotNull(userInfosBean.userInfos)) {
            return;
        }
        HashMap<String, UserInfo> users = AudioRoomManager.getInstance().users;
        HashMap<String, UserInfo> userInfos = userInfosBean.userInfos;
        Iterator<String> it = userInfos.keySet().iterator();
        // 只处理第一个用户
        if (it.hasNext()) {
            String uid = it.next();
            UserInfo userInfo = userInfos.get(uid);
            // The user is cached in AudioRoomManager.users before the panel opens, replacing any
            // entry with the same uid. With several entries, which one comes first follows HashMap
            // order, not arrival order.
            users.put(uid, userInfo);
            showUserPanel(userInfo);
        }
    }

    public void dismissGameFragment() {
        AudioGameFragment audioGameFragment = (AudioGameFragment) getSupportFragmentManager().findFragmentByTag("audioGameFragment");
        if (audioGameFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.w(audioGameFragment);
            transaction.p();
        }
    }

    public void applyRoomTheme(final RoomTheme room) {
        // A theme's music is applied only with music permission and while the user's own music is
        // stopped; otherwise the theme is ignored entirely.
        if (!AudioManagerPermissionUtil.getInstance().hasMusicPermission()) {
            return;
        }
        if (UserMusicManager.getInstance().getMusicStatus() != UserMusicManager.MusicStatus.STOP) {
            return;
        }
        if (room.info != null && Validator.isNotEmpty(room.info.backgroundMusic)) {
            roomContainer.downloadAudioEffect(room.info.backgroundMusic, new RoomContainer.DownAudioEffectListener() {

                @Override
                public void onError() {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2256));
                }

                @Override
                public void onSuccess(String filePath) {
                    // The effect is restarted only when the sound id or the theme id differs from
                    // the current one; the same theme only gets its volume reapplied.
                    if (AudioRoomManager.getInstance().getCurrentBgmSoundId() != room.info.soundId || AudioRoomManager.getInstance().getRoomThemeId() != room.info.themeId) {
                        //停止其他音效,才播音乐
                        WBLiveEngine.getInstance().stopEffect(AudioRoomManager.getInstance().getCurrentBgmSoundId());
                        WBLiveEngine.getInstance().playEffect(room.info.soundId, filePath);
                    }

                    // Volume and current sound id are updated in both branches. The id is stored
                    // before refreshThemeDialog so the dialog sees the new theme.
                    WBLiveEngine.getInstance().setEffectVolume(room.info.soundId, AudioRoomManager.getInstance().getBgmVolume());
                    AudioRoomManager.getInstance().setCurrentBgmSoundId(room.info.soundId);
                    refreshThemeDialog();
                    stopMusic();
                }
            });
        } else {
            // A theme without background music resets the audio settings.
            resetAudioSettings(true);
        }
    }
    /**
     * 弹出大奖邀请面板
     */
    public void showBigWinInvite(AudioBigWinInviteBean bigWinResultBean) {

        // Any open result panel is closed first, even when the current user is not invited.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("audioRoomBigWinResultFragment");
        if (fragment instanceof AudioRoomBigWinResultFragment) {
            AudioRoomBigWinResultFragment resultFragment = (AudioRoomBigWinResultFragment) fragment;
            resultFragment.dismissAllowingStateLoss();
        }

        // The invite appears only when the current user's id is in uidList.
        if (null != bigWinResultBean
                && null != bigWinResultBean.getUidList()
                && bigWinResultBean.getUidList().contains(UserInfoSPManager.getInstance().getUserId())) {

            AudioRoomBigWinInviteFragment inviteFragment = new AudioRoomBigWinInviteFragment();
            Bundle bundle = new Bundle();

            bundle.putString("roomId", roomId);
            bundle.putSerializable("bigWinInviteData", bigWinResultBean);
            inviteFragment.setArguments(bundle);

            inviteFragment.setOperationListener(this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(inviteFragment, "audioRoomBigWinInviteFragment");
            ft.p();
        }
    }
}
