package com.zalvotec.who.voiceroom.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.GameInviteInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.common.event.UserMusicEvent;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.manager.PEGameManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.JoinRoomConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioGameListBean;
import com.zalvotec.who.voiceroom.bean.AudioHeadInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioOnlineList;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;
import com.zalvotec.who.voiceroom.bean.AudioRoomViewer;
import com.zalvotec.who.voiceroom.bean.BackGroundChange;
import com.zalvotec.who.voiceroom.bean.CounterBean;
import com.zalvotec.who.voiceroom.bean.GChatConfig;
import com.zalvotec.who.voiceroom.bean.PKContributeBean;
import com.zalvotec.who.voiceroom.bean.PkSyBalanceBean;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.bean.TopicCardBean;
import com.zalvotec.who.voiceroom.bean.TopicCardBookBean;
import com.zalvotec.who.voiceroom.bean.TransferStatusBean;
import com.zalvotec.who.voiceroom.bean.UserInfosBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.bean.VoiceRoomShare;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.event.AudioRoomCloseEvent;
import com.zalvotec.who.voiceroom.fragment.AudioLitterMessageFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomPkResultDialogFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomSetPositionFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.AudioGameUserTypeDialogFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.manager.BottomButtonFunction;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomActivityViewModel;
import java.util.ArrayList;
import java.util.HashMap;
import permissions.dispatcher.RuntimePermissions;

/**
 * 进入已创建的房间
 */
@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity implements VoiceRoomOperationListener, VoiceRoomSendMessageListener, IDialogViewClickListener,
        AudioMessageReceiveListener, WBGameLauncherStepListener, IRoomCommonCMDObserver, IRoomBlindDateCMDObserver, UserPanelOptionListener, GiftManagerCallback {
    /**
     * These sizes are static, so a value set by applyChatConfig stays for later activity instances
     * in the same process.
     */
    public static int imageCompressWidth = 300;
    public static int imageCompressHeight = 300;

    private String roomId;
    private AudioRoomFragment roomFragment;

    AudioCamp audioCamp;
    AudioRoomActivityViewModel viewModel;
    @BindView(R2.id.iv_music_play)
    ImageView playMusicBtn;
    /**
     * The value is static and shared by every instance. 10 shows the player icon and runs the
     * animator, 11 shows the stop icon, and anything else hides the button.
     */
    public static int musicStatus;
    ObjectAnimator musicAnimator;
    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();
    /**
     * Set from the stored mute flag in updateCampMicState.
     */
    boolean hasPendingMessage = false;
    private V2GameConfig gameConfig;
    ShareModel shareModel;
    @BindView(R2.id.nativeGameSendPanel)
    NativeGameSendPanel sendPanel;
    /**
     * Holds the share thumbnail chosen in checkShareData, used as the invite icon.
     */
    private String pendingRoomKey;
    /**
     * Holds the share title chosen in checkShareData, used as the invite text.
     */
    private String pendingAction;
    MqttSendManager mqttSendManager;

    private boolean exiting = false;

    public void showShareDialog() {
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService().getRoomShareInfo(voiceRoomBasic.getRoomUid(), voiceRoomBasic.getRoomId())
                .s0(RxUtil.ioToMainTransformer()).s5(new V2ApiResultCallBack<VoiceRoomShare>() {
                    @Override
                    protected void onSuccess(VoiceRoomShare data, String msg) {
                        // A null or empty share list shows a toast and no dialog.
                        if (data.shareList == null || data.shareList.size() == 0) {
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2252));
                            return;
                        }
                        ShareBuilder builder = new ShareBuilder(data.shareList).setSensorData(ShareSensorModel.create("live_room", "2000", ""))
                                .setCallback(new ShareCallback() {
                                    @Override
                                    public void onShareSuccess(ShareModel shareModel, DialogFragment dialog) {
                                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2234));
                                        VoiceRoomBasic voiceRoomBasic1 = AudioRoomActivity.this.voiceRoomBasic;
                                        // room_id falls back to "" when the room info or its uid
                                        // is missing.
                                        String room_id = "";
                                        if (voiceRoomBasic1 != null && !TextUtils.isEmpty(voiceRoomBasic1.getRoomUid()))
                                            room_id = AudioRoomActivity.this.voiceRoomBasic.getRoomUid();

                                        ShareBuilder.recordLiveRoomShare(shareModel, "", 9, true, room_id);
                                    }

                                    @Override
                                    public boolean onShareFailed(int code, String reason, ShareModel shareModel, DialogFragment dialog) {
                                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2250));
                                        VoiceRoomBasic voiceRoomBasic1 = AudioRoomActivity.this.voiceRoomBasic;
                                        String room_id = "";
                                        if (voiceRoomBasic1 != null && !TextUtils.isEmpty(voiceRoomBasic1.getRoomUid()))
                                            room_id = AudioRoomActivity.this.voiceRoomBasic.getRoomUid();

                                        ShareBuilder.recordLiveRoomShare(shareModel, "", 9, false, room_id);
                                        // True is returned after the failure toast has been shown.
                                        return true;
                                    }

                                    @Override
                                    public boolean checkShareData(ShareModel shareModel, DialogFragment dialog) {
                                        // The share title and thumbnail are stashed here and read
                                        // back when a SelectUserEvent arrives, becoming the
                                        // invite's gameInfoText and gameIconUrl. This step must
                                        // run before the user is picked, or the invite goes out
                                        // with stale or null text and icon.
                                        AudioRoomActivity.this.pendingAction = shareModel.getContent().title;
                                        AudioRoomActivity.this.pendingRoomKey = shareModel.getContent().thumbImage;
                                        boolean sendResult = AudioRoomActivity.this.handleShareModel(shareModel);
                                        // The dialog is dismissed whether or not handleShareModel
                                        // succeeds, and its result is returned.
                                        dialog.dismiss();
                                        return sendResult;
                                    }
                                });

                        builder.createFragment().show(getSupportFragmentManager(), "");
                    }

                    @Override
                    protected void onFail(int status, String msg, VoiceRoomShare data) {
                        // The request fails silently unless the status is 29005 or the share list
                        // is null or empty. Only those cases show the server message.
                        if (status != 29005 && data.shareList != null && data.shareList.size() != 0) {
                            return;
                        }
                        ToastManager.showToast(msg);
                    }

                    @Override
                    protected void onException(Throwable t) {

                    }
                }));
    }

    /**
     * 更新麦状态
     */
    public void updateCampMicState() {
        if (audioCamp == null) {
            return;
        }

        if (audioCamp.camps == null || audioCamp.camps.size() == 0) {
            return;
        }

        // Only the first camp is checked. Seats in any other camp never change the microphone
        // state.
        AudioCamp.Camp myCamp = audioCamp.camps.get(0);
        if (myCamp == null)
            return;

        if (myCamp.positions == null) {
            return;
        }

        // hasPendingMessage holds the stored mute flag. Local audio is set from it before the seat
        // loop, so the mute state applies even when this user holds no seat.
        hasPendingMessage = UserInfoSPManager.getInstance().isMute();
        WBLiveEngine.getInstance().enableLocalAudio(!hasPendingMessage, true);

        for (int i = 0; i < myCamp.positions.size(); i++) {
            if (myCamp.positions.get(i).user == null) {
                continue;
            }
            if (!isSelfUid(myCamp.positions.get(i).user.uid)) {
                continue;
            }
            // A ban of 1 on this user's own seat switches local audio off whatever the mute flag
            // says. Any other value puts the mute-flag state back. The loop does not break, so if
            // the uid sits in several seats, the last one wins.
            if (myCamp.positions.get(i).ban == 1) {
                WBLiveEngine.getInstance().setLocalAudioEnabled(false);
            } else {
                WBLiveEngine.getInstance().enableLocalAudio(!hasPendingMessage, true);
            }
        }
    }

    /**
     * 刷新阵营信息
     *
     * @param audioCamp audioCamp
     */
    public void refreshCampFragment(AudioCamp audioCamp) {
        // Camp updates arriving while the fragment is detached are dropped and not queued.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateAudioCamp(audioCamp);
        }
    }

    @Override
    public void onTeaseSelected(AudioRoomExpression.TeaseBean tease) {
        Fragment f = getSupportFragmentManager().g("AudioExpressionFragment");

        if (f != null && f.isAdded()) {
            // The expression panel is removed before the tease is sent, so it does not stay open
            // over the room.
            getSupportFragmentManager().b().w(f).n();
        }
        sendTeaseUse(tease);
    }

    /**
     * 更新观众
     *
     * @param audioRoomViewer audioRoomViewer
     */
    @Override
    public void onViewer(AudioRoomViewer audioRoomViewer) {
        setRoomViewer(audioRoomViewer);
    }

    @Override
    public void onBackgroundChange(BackGroundChange backGroundChange) {
        // Background updates are ignored while the fragment is detached. A null image keeps the
        // current background.
        if (roomFragment == null || !roomFragment.isAdded()) {
            return;
        }
        if (backGroundChange == null) {
            return;
        }

        String backgroundImage = backGroundChange.backgroundImage;
        if (backgroundImage == null) {
            return;
        }
        roomFragment.applyRoomBackground(backgroundImage);
    }

    @Override
    public void onPickImage() {
        pickRoomImage();
    }

    @Override
    public void onTransferRequest(String transferLink) {
        // A non-empty link while the room is active asks for confirmation first. In every other
        // case the transfer gate is reset to status 0, provided the fragment is attached.
        if (Validator.isNotEmpty(transferLink)) {
            if (isAudioRoomActive()) {
                showTransferCloseDialog(transferLink);
            } else {
                if (roomFragment == null || !roomFragment.isAdded()) {
                    return;
                }
                TransferStatusBean transferStatusBean = new TransferStatusBean();
                transferStatusBean.status = 0;
                roomFragment.updateTransferGate(transferStatusBean);
            }
        } else {
            if (roomFragment == null || !roomFragment.isAdded()) {
                return;
            }
            TransferStatusBean transferStatusBean = new TransferStatusBean();
            transferStatusBean.status = 0;
            roomFragment.updateTransferGate(transferStatusBean);
        }
    }

    public void startAudioGame(AudioGameListBean gameBean) {
        String playingGameName = PEGameManager.getInstance().getGameName();
        // While any PE game is running, starting another is refused, and the toast names the
        // running game.
        if (!TextUtils.isEmpty(playingGameName)) {
            ToastManager.showToast(getString(R.string.audio_game_pe_single_playing_tips, playingGameName));
            return;
        }

        // Client types 0 and 2 both start through PEGameManager, and type 1 goes through the
        // bottom-button action. Every branch, including unknown types, closes the chat-plus panel.
        switch (gameBean.getGameClientType()) {
            case 0:
            case 2:
                PEGameManager.getInstance().setGameParams(gameBean.getGameParams());
                // A choice of 0 lets the user pick a role in a dialog. Any other value dispatches
                // choice 0 straight away.
                if (gameBean.getChoice() == 0) {
                    AudioGameUserTypeDialogFragment.showForGame(this, gameBean.getGameName());
                } else {
                    PEGameManager.getInstance().dispatchGameChoice(this, 0);
                }
                dismissChatPlusFragment();
                break;
            case 1://Native游戏
                BottomButtonFunction.handleButtonAction(this,
                        gameBean.getNativeGameOpt(), "",
                        false, 0);
                dismissChatPlusFragment();
                break;
            default:
                dismissChatPlusFragment();
                break;
        }
    }

    @Override
    public void onConfigReceived(V2GameConfig v2GameConfig, @Nullable JoinRoomConfig joinRoomConfig) {

    }

    public void updateMusicStatus() {
        WBLogger.d("==newMusicStatus=" + musicStatus);
        if (musicStatus == 10) {
            playMusicBtn.setImageResource(R.drawable.music_player);
            playMusicBtn.setVisibility(View.VISIBLE);
            musicAnimator.start();
        } else if (musicStatus == 11) {
            playMusicBtn.setImageResource(R.drawable.music_stop);
            playMusicBtn.setVisibility(View.VISIBLE);
        } else {// 其他状态：隐藏播放按钮
            playMusicBtn.setVisibility(View.GONE);
            musicAnimator.end();
        }
    }

    public void showPkResultDialog(PkSyBalanceBean results) {
        // The PK result dialog needs the room owner uid, so nothing is shown without room info.
        if (voiceRoomBasic == null) {
            return;
        }
        AudioRoomPkResultDialogFragment pkResultDialogFragment = new AudioRoomPkResultDialogFragment();
        FragmentTransaction transaction = getSupportFragmentManager().b();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ROOM_PK_RESULT", results);
        bundle.putString("ROOM_OWNER", voiceRoomBasic.getRoomUid());
        pkResultDialogFragment.setArguments(bundle);
        transaction.h(pkResultDialogFragment, "audioRoomPkResultDialogFragment");
        transaction.p();
    }

    @Override
    public void onSendText(String msg) {
        HashMap<String, Object> content = new HashMap<>();
        // The text is sent under the svgaUrl key of a voiceRoomEmoji message.
        content.put("svgaUrl", msg);
        mqttSendManager.sendGameMessageMap("voiceRoomEmoji", content);
    }

    @Override
    public void sendVoice(String voiceUrl, String path) {

    }

    @Override
    public void sendImage(String smallUrl, String url, boolean isEmoji) {

    }

    @Override
    public void sendRoseClick(String toId) {

    }

    @Override
    public void sendDice(int val) {

    }

    @Override
    public void onPkVoteProgress(PkVoteBean pkVoteBean) {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updatePkVote(pkVoteBean, false);
        }
    }

    @Override
    public void onTopicCard(TopicCardBean topicCardBean) {

    }

    @Override
    public void onTopicCardRemoved(long cardId) {

    }

    @Override
    public void onTopicCardBook(TopicCardBookBean topicCardBookBean) {

    }

    @Override
    public void onOnlineList(AudioOnlineList audioOnlineList) {

    }

    public AudioCamp.Position findPositionByUid(String uid) {
        // The room owner is looked up through the fragment's owner player, not the camp list. This
        // branch needs roomFragment to be set.
        if (TextUtils.equals(uid, AudioRoomManager.getInstance().getRoomUid())) {
            return roomFragment.playerContainer.getRoomOwnerPlayer().position;
        }
        // Only the first camp's seats are searched. The result is null when there are no camps, no
        // seats, or no seat holding this uid.
        if (audioCamp == null || audioCamp.camps == null || audioCamp.camps.size() <= 0 ||
                audioCamp.camps.get(0) == null) {
            return null;
        }
        ArrayList<AudioCamp.Position> positions = audioCamp.camps.get(0).positions;
        if (positions == null) {
            return null;
        }
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i).user == null) {
                continue;
            }
            if (TextUtils.equals(positions.get(i).user.uid, uid)) {
                return positions.get(i);
            }

        }
        return null;
    }

    @Override
    public void onStepStart(WBGameLauncherTaskStep launchStep) {

    }

    public void openRoomSetting() {
        AudioRoomSettingActivity.start(AudioRoomActivity.this, roomId, AudioRoomManager.getInstance().getRoomUid());
        dismissChatPlusFragment();
    }

    public void setReceiveClose(boolean receiveClose) {
        // This only sets the exiting flag. No exit happens here.
        this.exiting = receiveClose;
    }

    public void refreshFragment() {
        roomFragment.showRoomPasswordDialog();
    }

    @Override
    public void onSendGift(String usedGift) {
        // With no send manager, the gift message is dropped without notice.
        if (mqttSendManager != null) {
            HashMap<String, Object> content = new HashMap<>();
            content.put("giftId", usedGift);
            mqttSendManager.sendGameMessageMap("sendGift", content);
        }
    }

    @Override
    public void onPkContribute(PKContributeBean contributeBean) {
        showPkContribute(contributeBean);
    }

    public void closeRoom() {
        // The closeRoom message carries an empty map and is skipped when there is no send manager.
        // The exit below always runs, so the room is left even if nothing was sent.
        HashMap<String, Object> content = new HashMap<>();
        if (mqttSendManager != null) {
            mqttSendManager.sendGameMessageMap("closeRoom", content);
        }
        //发送完成消息后退出自己
        exitRoom2("gm_close");
    }

    public void updateUserInfos(UserInfosBean responseBody) {
        if (roomFragment == null || !roomFragment.isAdded()) {
            return;
        }
        roomFragment.updateUserInfos(responseBody);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        // Swipe-back is turned off for this screen.
        return false;
    }

    public void refreshMessageViews() {
        // The message list refreshes even when the room fragment is not attached. Only the layout
        // refresh depends on it.
        AudioLitterMessageFragment f = (AudioLitterMessageFragment) getSupportFragmentManager().g("audio_litter_fragment");
        if (f != null && f.isAdded()) {
            f.refreshList();
        }
        if (roomFragment == null || !roomFragment.isAdded()) {
            return;
        }
        roomFragment.refreshLiveRoomLayout();
    }

    public void updateCounterScore() {
        // Scores are applied from the counter's current value. Nothing happens if there is no
        // value yet, its sidScore is null, or the fragment is detached.
        CounterBean counterResult = (CounterBean) viewModel.getSecondCounter().e();
        if (counterResult == null || counterResult.sidScore == null) {
            return;
        }
        if (roomFragment == null || !roomFragment.isAdded()) {
            return;
        }
        roomFragment.updateRoomScores(counterResult.sidScore);
    }

    @Override
    public void onUserSelected(String uid) {
        // An empty uid and the fixed uid 10000001 are ignored, so no panel opens for them.
        if (!Validator.isNotEmpty(uid) || TextUtils.equals("10000001", uid)) {
            return;
        }

        // 清楚排麦弹层
        dismissPositionQueueFragment();

        HashMap<String, UserInfo> users = AudioRoomManager.getInstance().users;
        // A cached user opens the panel at once. If the uid is absent or maps to null, its info is
        // requested from the server instead.
        if (users.containsKey(uid)) {
            UserInfo user = users.get(uid);
            if (user != null) {
                showUserPanel(user);
                return;
            }
        }
        ArrayList<String> uids = new ArrayList<>();
        uids.add(uid);
        sendViewerUserInfo(uids);
    }

    @Override
    public void onGuideClear() {

    }

    @Override
    public void onGiftExpression(ExpressionBean expression) {
        roomFragment.showExpression(expression);
    }

    @Override
    public void onHeadInvite(AudioHeadInviteBean audioHeadInviteBean) {
        showHeadInviteFragment(audioHeadInviteBean);
    }

    @Override
    public void onException(Throwable ex) {

    }

    @Override
    public void onCancelled() {

    }

    public void applyChatConfig(GChatConfig chatConfig) {
        // Only positive values replace the static compress size, so 0 or a negative keeps the
        // current one, for example 300. The voice interval and tip are passed on unchanged.
        if (chatConfig != null) {
            if (chatConfig.maxMsgNum > 0) {
                AudioRoomActivity.imageCompressWidth = chatConfig.maxMsgNum;
            }

            if (chatConfig.tempMsgNum > 0) {
                AudioRoomActivity.imageCompressHeight = chatConfig.tempMsgNum;
            }

            sendPanel.setVoiceMsgFrequence(chatConfig.interval);
            sendPanel.setVoiceMsgFrequenceTip(chatConfig.intervalTip);
        }
    }

    public void showSetPositionFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().b();
        AudioRoomSetPositionFragment fragment = new AudioRoomSetPositionFragment();
        Bundle bundle = new Bundle();
        // The set-position dialog receives the current count of available seats as POSITION_COUNT.
        bundle.putInt("POSITION_COUNT", countAvailablePositions());
        fragment.setArguments(bundle);
        transaction.h(fragment, "audioRoomSetPositionFragment");
        transaction.n();
    }

    public void onEventMainThread(MusicEvent musicEvent) {
        // Status 4 shows the player icon and starts the animator. 6 switches to the stop icon but
        // keeps the visibility. 7 and 9 hide the button. Other values change nothing.
        switch (musicEvent.getStatus()) {
            case 4:
                playMusicBtn.setImageResource(R.drawable.music_player);
                playMusicBtn.setVisibility(View.VISIBLE);
                musicAnimator.start();
                break;
            case 6:
                playMusicBtn.setImageResource(R.drawable.music_stop);
                musicAnimator.end();
                break;
            case 7:
            case 9:
                playMusicBtn.setVisibility(View.GONE);
                musicAnimator.end();
                break;
            default:
                break;
        }
    }

    public void addFriend(String userId, String position) {
        // While the GM flag is visible, adding friends is refused with a toast. Without both the
        // game config and the room info, the request is dropped without any message.
        if (AudioManagerPermissionUtil.getInstance().isGmVisible()) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2255));
            return;
        }
        if (Validator.isNotNull(gameConfig) && Validator.isNotNull(voiceRoomBasic)) {
            FriendService.getInstance().requestAddFriendFromRoom(userId, "voiceroom", position, roomId,
                    gameConfig.getGameConf().getGameTypeId(), 0, 0L,
                    gameConfig.getMqttConf().getBizType(), AddFriendWithBlackNameUtils.createErrorCallback(this, userId));
        }
    }


    public void onEventMainThread(SelectUserEvent event) {
        if (event == null) {
            return;
        }
        GameInviteInfo gameInviteInfo = new GameInviteInfo();
        gameInviteInfo.roomId = roomId;
        gameInviteInfo.gameInfoText = pendingAction;
        gameInviteInfo.gameIconUrl = pendingRoomKey;
        gameInviteInfo.senderUid = UserInfoSPManager.getInstance().getUserId();


        boolean sendSuccess = true;
        // 类型 3 发往群组，其余发给单个用户
        if (event.type != 3) {
            WBMessage message = WBMessage.createMessage(gameInviteInfo);
            message.setTo(event.userId);
            try {
                MqttChatModel.getInstance().handleChatMessage(message);
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2253));
            } catch (MqttInitException e) {
                e.printStackTrace();
                // sendSuccess turns false only when the chat layer throws MqttInitException. It
                // then feeds the share record below.
                sendSuccess = false;
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2254));
            }
        } else {
            WBMessage message = WBMessage.createGrpMeesage(gameInviteInfo);
            message.setTo(String.valueOf(event.group.getId()));
            try {
                MqttChatModel.getInstance().handleChatMessage(message);
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2253));
            } catch (MqttInitException e) {
                e.printStackTrace();
                sendSuccess = false;
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2254));
            }
        }
        // The share is recorded only when both a share model and room info are present. The model
        // is then cleared so a later selection does not record it again.
        if (AudioRoomActivity.this.shareModel != null && AudioRoomActivity.this.voiceRoomBasic != null) {
            ShareBuilder.recordLiveRoomShare(AudioRoomActivity.this.shareModel, "", 9, sendSuccess, AudioRoomActivity.this.voiceRoomBasic.getRoomUid());

            AudioRoomActivity.this.shareModel = null;
        }

    }

    public void onEventMainThread(AudioRoomCloseEvent event) {
        // Closing the floating voice window leaves the room with reason close_floating_voice.
        exitRoom2("close_floating_voice");
    }

    public void onEventMainThread(UserMusicEvent event) {
        // Status 1 resets audio settings before marking the music as playing. Status 0 marks it
        // stopped and then releases the template room.
        switch (event.getStatus()) {
            case 1:// 播放
                resetAudioSettings(false);
                updateUserMusicStatus(UserMusicManager.MusicStatus.PLAYING);
                break;
            case 2:// 暂停
                updateUserMusicStatus(UserMusicManager.MusicStatus.PAUSE);
                break;
            case 0:// 停止播放
                updateUserMusicStatus(UserMusicManager.MusicStatus.STOP);
                releaseTemplateRoom();
                break;
            default:
                break;
        }
    }
}
