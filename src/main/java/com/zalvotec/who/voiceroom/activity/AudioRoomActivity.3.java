package com.zalvotec.who.voiceroom.activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.manager.PEGameManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchFailInfo;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.globaldialog.data.RedPackageResultBean;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.push.model.OptionItem;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioEffectBean;
import com.zalvotec.who.voiceroom.bean.AudioPeGameCmdBean;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.bean.ClubTaskNoticeBean;
import com.zalvotec.who.voiceroom.bean.GMBean;
import com.zalvotec.who.voiceroom.bean.LimitGiftNewBean;
import com.zalvotec.who.voiceroom.bean.OnFlirtBean;
import com.zalvotec.who.voiceroom.bean.PKContributeBean;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.bean.PkIsVotedBean;
import com.zalvotec.who.voiceroom.bean.PkSyBybBean;
import com.zalvotec.who.voiceroom.bean.PlacardVisable;
import com.zalvotec.who.voiceroom.bean.TipsBean;
import com.zalvotec.who.voiceroom.bean.TransferBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.fragment.AddFriendsNoticeFragment;
import com.zalvotec.who.voiceroom.fragment.AudioAddClubFansTipsFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRedPacketRainFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.fragment.AudioThemeDialogFragment;
import com.zalvotec.who.voiceroom.fragment.GroupPkEndDialogFragment;
import com.zalvotec.who.voiceroom.fragment.PkEndDialogFragment;
import com.zalvotec.who.voiceroom.fragment.TransferFragment;
import com.zalvotec.who.voiceroom.fragment.TransferRequestFragment;
import com.zalvotec.who.voiceroom.fragment.VoiceRoomChatPlusFragmentNew;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

/**
 * Room screen that receives room, blind-date and PE-game commands and forwards most of them to
 * roomFragment; a command that arrives while the fragment is null or not added is dropped, not
 * queued.
 */
@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity implements VoiceRoomOperationListener, VoiceRoomSendMessageListener, IDialogViewClickListener,
        AudioMessageReceiveListener, WBGameLauncherStepListener, IRoomCommonCMDObserver, IRoomBlindDateCMDObserver, UserPanelOptionListener, GiftManagerCallback {

    private AudioRoomFragment roomFragment;
    private String roomId;

    /**
     * Read by showPkContribute: 2 selects the personal PK end dialog and 3 the group PK end
     * dialog; any other value updates neither.
     */
    private int pkType;

    public PKContributeBean pkContributeBean;
    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();
    @BindView(5684)
    NativeGameSendPanel sendPanel;
    MqttSendManager mqttSendManager;
    /**
     * banVoice sends nothing while this is null.
     */
    private V2GameConfig gameConfig;

    /**
     * Builds the option sheet for one seat. Each option's itemType selects its branch in the click
     * handler below, so a new option needs a matching case there. Options only appear for open
     * seats (status != 0) or for users allowed to open, close or mute seats.
     */
    public void showPositionOptions(final AudioCamp.Position position) {
        List<OptionItem> optionItems = new ArrayList<>();
        // A closed seat (status 0) gets no move, invite or queue options; the block below can
        // still offer to open it.
        if (position.status != 0) {
            if (position.user != null) {
                OptionItem optionItem1 = new OptionItem(getResources().getString(R.string.audio_room_down_mic));
                optionItem1.itemType = 2;
                optionItems.add(optionItem1);
            } else {
                // Only the owner can take an empty seat directly. The label changes when the
                // current user already holds a seat, but both labels lead to case 13.
                if (AudioManagerPermissionUtil.getInstance().isRoomOwner()) {
                    String tempString1 = getResources().getString(R.string.audio_room_up_mic);
                    if (AudioRoomActivity.this.isOnMicSeat()) {
                        tempString1 = getResources().getString(R.string.audio_room_up_pos);
                    }
                    OptionItem optionItem1 = new OptionItem(tempString1);
                    optionItem1.itemType = 13;
                    optionItems.add(optionItem1);
                }

                // When invites are locked, neither queue nor invite options are offered for empty
                // seats.
                if (!AudioRoomManager.getInstance().isInviteLocked()) {
                    if (roomFragment != null && roomFragment.isPositionQueueEnabled()) {
                        String tempString1 = getResources().getString(R.string.audio_room_bao_position_queue);
                        if (AudioRoomActivity.this.isOnMicSeat()) {
                            tempString1 = getResources().getString(R.string.audio_room_up_pos_queue_str);
                        }
                        OptionItem optionItem = new OptionItem(tempString1);
                        optionItem.itemType = 16;
                        optionItems.add(optionItem);
                    }

                    String tempString1 = getResources().getString(R.string.audio_room_baoren);
                    if (AudioRoomActivity.this.isOnMicSeat()) {
                        tempString1 = getResources().getString(R.string.audio_room_up_pos_str);
                    }
                    OptionItem optionItem1 = new OptionItem(tempString1);
                    optionItem1.itemType = 1;
                    optionItems.add(optionItem1);
                }

            }

        }

        if (isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().isRoomAdmin() || AudioManagerPermissionUtil.getInstance().isRoomOwner()) {
            String tempString1 = getResources().getString(R.string.audio_room_close);
            if (position.status == 0) {
                tempString1 = getResources().getString(R.string.audio_room_open_pos);
            } else {
                // Mute or unmute is offered only to a user who is not on a seat; ban == 1 means
                // the seat is muted, so the label flips to unmute.
                if (!AudioRoomActivity.this.isOnMicSeat()) {
                    String tempString2 = getResources().getString(R.string.audio_room_not_speak);
                    if (position.ban == 1) {
                        tempString2 = getResources().getString(R.string.audio_room_can_speak);
                    }
                    OptionItem optionItem2 = new OptionItem(tempString2);
                    optionItem2.itemType = 3;
                    optionItems.add(optionItem2);
                }
            }

            OptionItem optionItem0 = new OptionItem(tempString1);

            // Setting itemType after add still works because the list holds the same object.
            optionItems.add(optionItem0);
            optionItem0.itemType = 5;
        }

        BaseOptionDialogFragment
                .newInstance()
                .setOptionItems(optionItems)
                .setTextSize(16)
                .setTextColor(R.color.text_dark)
                .setOnItemClickListener(new BaseAdapter.OnItemClickListener<OptionItem>() {
                    @Override
                    public void onItemClick(View view, OptionItem data, int pos) {
                        switch (data.itemType) {
                            case 5:
                                AudioRoomActivity.this.sendTurnPosition(position.sid);
                                return;
                            case 3:
                                AudioRoomActivity.this.banVoice(position.sid);
                                return;
                            case 2:
                                // Users who are neither active nor admin can only take themselves
                                // off the seat, so an empty uid is sent; others remove the seated
                                // user by uid. A target of -1 means "no seat".
                                if (!AudioRoomActivity.this.isAudioRoomActive() && !AudioManagerPermissionUtil.getInstance().isRoomAdmin()) {
                                    AudioRoomActivity.this.onSelectPosition("", String.valueOf(-1), false);
                                } else {
                                    AudioRoomActivity.this.onSelectPosition(position.user.uid, String.valueOf(-1), false);
                                }
                                return;
                            case 13:
                                AudioRoomActivity.this.onSelectPosition("", String.valueOf(position.sid), true);
                                return;
                            case 1:
                                // Invite mode only records the chosen seat and redraws the
                                // fragment; the invite goes out when a user is picked later.
                                AudioRoomManager.getInstance().setSelectedPosition(position.sid);
                                updateRoomFragmentState();
                                return;
                            case 16:
                                // The seat is stored before the queue list request so the reply
                                // can be tied to this seat.
                                AudioRoomManager.getInstance().setSelectedPosition(position.sid);
                                AudioRoomActivity.this.sendPositionQueueOperation("list", "", 0, -1000);
                                return;
                            default:
                                return;
                        }
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void onLaunchFailed(WBGameLauncherTaskStep wbGameLauncherTaskStep, WBGameLaunchFailInfo wbGameLaunchFailInfo) {
        // Status and audio mode are reset before exitRoom so teardown runs with the room already
        // marked as left.
        AudioRoomManager.getInstance().setRoomStatus(5);
        WanbaAudioManager.getInstance().setAudioMode(1);
        exitRoom();
    }

    @Override
    public void onBroadcastText(String content) {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showBroadcastText(content);
        }
    }

    @Override
    public void onPkIsVoted(PkIsVotedBean voteResultBean) {
        if (Validator.isNotNull(voteResultBean) && roomFragment != null && roomFragment.isAdded()) {
            roomFragment.onPkIsVoted(voteResultBean);
        }
    }

    @Override
    public void onLimitGift(LimitGiftNewBean flagBean) {
        if (flagBean != null) {
            roomFragment.showLimitGift(flagBean);
        }
    }

    @Override
    public void onMessage(String uid) {
        // Only the host may publish a blind-date target; other users' taps are ignored.
        if (mqttSendManager != null && AudioRoomManager.getInstance().isHost(UserInfoSPManager.getInstance().getUid())) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("toUid", uid);
            mqttSendManager.sendMessage("blindDatePublish", map);
        }
    }

    public void playAudioEffect(final AudioEffectBean.AudioEffect effect) {
        if (effect == null) {
            return;
        }
        playSoundEffect(effect.id);
    }

    public void showPkContribute(PKContributeBean data) {
        // Stored even when null, which clears the previous contribution data. The open end dialog
        // is updated only when its own data part is present.
        pkContributeBean = data;
        if (data != null) {
            if (pkType == 2) {
                if (data.personalCharm != null) {
                    PkEndDialogFragment pkEndDialogFragment = (PkEndDialogFragment) getSupportFragmentManager()
                            .findFragmentByTag("pkEndDialogFragment");
                    if (pkEndDialogFragment != null) {
                        pkEndDialogFragment.setContributeData(data);
                    }
                }
            } else if (pkType == 3) {
                if (data.teamCharm != null) {
                    GroupPkEndDialogFragment groupPkEndDialogFragment = (GroupPkEndDialogFragment) getSupportFragmentManager()
                            .findFragmentByTag("groupPkEndDialogFragment");
                    if (groupPkEndDialogFragment != null) {
                        groupPkEndDialogFragment.setContributeData(data);
                    }
                }
            }
        }
    }

    /**
     * 填充score的用户信息
     */
    public void fillTeamScoreUserInfo(PkEndBean.TeamScore score) {
        // Players whose uid is not in the room's user cache keep whatever userInfo they already
        // had.
        HashMap<String, UserInfo> users = AudioRoomManager.getInstance().users;
        if (score == null) {
            return;
        }
        if (score.personalScore != null) {
            for (int i = 0; i < score.personalScore.size(); i++) {
                if (users.containsKey(score.personalScore.get(i).uid)) {
                    score.personalScore.get(i).userInfo = users.get(score.personalScore.get(i).uid);
                }
            }
        }
    }

    /**
     * 选择图片压缩
     */
    void selectAndCompressImage() {

        // Single-image pick. Both result callbacks upload only the first compressed file, with
        // width and height read from the file, for example wh = {1080, 1920}.
        WanbaPickerImage.from(this).setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 0)
                .setSelectType(0).setCountableOptions(false, 1, 4).setSureText(R.string.comment_send, R.string.comment_send)
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResults(List<String> files) {
                        if (files != null && files.size() > 0) {
                            int[] wh = BitmapUtils.getImageSize(files.get(0));
                            uploadImageThenShare(files.get(0), wh[0], wh[1]);
                        }
                    }

                    @Override
                    public void onCompressResult(String filePath) {
                        if (filePath != null) {
                            int[] wh = BitmapUtils.getImageSize(filePath);
                            uploadImageThenShare(filePath, wh[0], wh[1]);
                        }

                    }
                }).setSureText(R.string.comment_send, R.string.comment_send).build().start();
    }

    @Override
    public void onClear() {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.clearScreen();
        }
    }

    @Override
    public void onPlacardVisibleChanged(PlacardVisable placardVisable) {
        if (placardVisable == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.setPlacardVisible(placardVisable);
        }
    }

    /**
     * 移除添加群fans提示
     */
    public void removeAddClubFansTips() {
        // Does nothing when no tip fragment with this tag is attached.
        AudioAddClubFansTipsFragment dialogFragmentByTag = (AudioAddClubFansTipsFragment) getSupportFragmentManager()
                .findFragmentByTag("audioAddClubFansTipsFragment");
        if (dialogFragmentByTag != null) {
            FragmentTransaction transaction = getSupportFragmentManager().b();
            transaction.w(dialogFragmentByTag);
            transaction.p();
        }
    }

    public void onGmMessage(GMBean gmBean) {
        // The GM is recorded in the permission registry even when the room fragment can't show it
        // yet.
        AudioManagerPermissionUtil.getInstance().addGm(gmBean);
        if (Validator.isNotNull(gmBean) && roomFragment != null && roomFragment.isAdded()) {
            roomFragment.addGm(gmBean);
        }
    }

    public void refreshThemeDialog() {
        AudioThemeDialogFragment dialogFragmentByTag = (AudioThemeDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("AudioThemeDialogFragment");
        if (dialogFragmentByTag != null && dialogFragmentByTag.isAdded()) {
            dialogFragmentByTag.refresh();
        }
    }

    @Override
    public void onTransferRemove() {
        removeTransferFragment();
    }


    @Override
    public void onPublishResult(BlindDateInfo.PublishResultInfo publishResultInfo) {
        if (publishResultInfo == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showPublishResult(publishResultInfo);
        }
    }

    /**
     * 移除添加好友提示
     */
    public void removeAddFriendsNotice() {
        AddFriendsNoticeFragment dialogFragmentByTag = (AddFriendsNoticeFragment) getSupportFragmentManager()
                .findFragmentByTag("addFriendNoticeFragment");
        if (dialogFragmentByTag != null) {
            FragmentTransaction transaction = getSupportFragmentManager().b();
            transaction.w(dialogFragmentByTag);
            transaction.n();
        }
    }

    /**
     * extStr must be a JSON object with a "desc" string. If parsing fails, the exception is only
     * logged, so no toast is shown and leaveRoom is not called.
     */
    public void onKicked(String extStr) {
        try {
            JSONObject jsonObject = new JSONObject(extStr);
            ToastManager.show(jsonObject.getString("desc"));
            leaveRoom("kick");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showTransferFragment(TransferBean transferBean, int action) {
        // Placed in the pk_content container under the tag "transfer_fragment"; arguments carry
        // the action and the transfer info.
        Fragment dialog = new TransferFragment();
        FragmentTransaction transaction = getSupportFragmentManager().b();
        Bundle bundle = new Bundle();
        bundle.putInt("transfer_action", action);
        bundle.putParcelable("transfer_info", transferBean);
        dialog.setArguments(bundle);
        transaction.g(R.id.pk_content, dialog, "transfer_fragment");
        transaction.n();
    }

    public void dismissClubFansFragment() {
        DialogFragment fansFragment = getClubFansFragment();
        if (fansFragment != null) {
            // State-loss dismissal lets this run after the activity has saved its state.
            fansFragment.dismissAllowingStateLoss();
        }

    }

    public void onGmRemove(GMBean gmBean) {
        AudioManagerPermissionUtil.getInstance().removeGm(gmBean);
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.removeGm(gmBean);
        }
        // Only managers see the counters, so only they refetch after a GM is removed.
        if (AudioManagerPermissionUtil.getInstance().isManager()) {
            requestCounters();
        }
    }

    public void requestClubTaskNotice() {
        if (voiceRoomBasic != null) {
            mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService().getClubTaskNotice(UserInfoSPManager.getInstance().getUid(), voiceRoomBasic.getRoomUid())
                    .s0(RxUtil.applySchedulers())
                    .s5(new V2ApiResultCallBack<ClubTaskNoticeBean>() {
                        @Override
                        protected void onSuccess(ClubTaskNoticeBean data, String msg) {
                            // A tip is shown only when needNotice is 1; failures and exceptions
                            // show nothing to the user.
                            if (data != null && data.needNotice == 1) {
                                showClubTaskTip(data);
                            }
                        }

                        @Override
                        protected void onException(@NonNull Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        protected void onFail(int code, String msg, ClubTaskNoticeBean data) {
                        }
                    })
            );
        }
    }

    public void showTransferRequestFragment() {
        Fragment dialog = new TransferRequestFragment();
        FragmentTransaction transaction = getSupportFragmentManager().b();
        // Added without a container, under the tag "transfer_request_fragment".
        transaction.add(dialog, "transfer_request_fragment");
        transaction.n();
    }

    @Override
    public void onRedPacketRain(String sendRedPackageId, RedPackageResultBean.RedPackageResult result) {
        // A result is delivered only to a rain fragment already on screen; otherwise it is
        // dropped.
        AudioRedPacketRainFragment audioRedPacketRainFragment = (AudioRedPacketRainFragment) getSupportFragmentManager().findFragmentByTag("audioRedPacketRainFragment");
        if (audioRedPacketRainFragment != null) {
            audioRedPacketRainFragment.showRainResult(result);
        }
    }

    @Override
    public void onFlirt(OnFlirtBean onFlirtBean) {
        if (onFlirtBean == null) {
            return;
        }
        // Vibration always happens; navigation happens only when a jump target is present.
        vibrateAndShake();
        if (!TextUtils.isEmpty(onFlirtBean.getJump())) {
            WBRouter.navigate(AudioRoomActivity.this, onFlirtBean.getJump());
        }
    }

    @Override
    public void onPeGameCommand(AudioPeGameCmdBean cmd) {
        if (cmd == null) {
            return;
        }

        // Applied before any of the checks below, so it takes effect even when the command itself
        // is not dispatched.
        PEGameManager.getInstance().setIgnoreVoiceVolume(cmd.ignoreVoiceVolume);

        // A running game blocks a command whose container state is not 0, and
        // peGameContainerConfig must then be non-null. A single-mode command only gets a toast
        // naming the current game, skipped when that name is empty; otherwise the user is asked
        // through a dialog.
        if (PEGameManager.getInstance().isGameRunning() && cmd.peGameContainerConfig.getState() != 0) {
            if (cmd.isSingle()) {
                String gameName = PEGameManager.getInstance().getCurrentGameName();
                if (!TextUtils.isEmpty(gameName)) {
                    ToastManager.show(getString(R.string.audio_game_pe_single_playing_tips, gameName));
                }
            } else {
                showSinglePeGameDialog(cmd);
            }
        } else {
            dispatchPeGameCmd(cmd);
        }
    }

    @Override
    public void banVoice(int sid) {
        // Panels are closed first so nothing is left open over the seat when the mute takes
        // effect.
        closeGiftPanel();
        dismissUserPanelDialog();
        if (Validator.isNotNull(gameConfig)) {
            // The topic comes from the MQTT config in gameConfig, so getMqttConf() must not be
            // null here.
            MqttUtils.sendGameMessage(RoomUtils.buildRoomTopic(gameConfig.getMqttConf().getTopic()), "banVoice", RoomUtils.buildPositionBody(sid), gameConfig);
        }
    }

    @Override
    public void onMentionRequested(String username) {
        // In this state the mention is refused: a toast is shown, the chat status is sent, and
        // nothing is inserted.
        if (isEditAllowed()) {
            ToastManager.show(WBContext.getContext().getString(R.string.m_biz_voiceroom_str_auto_2233));
            sendChatStatus();
            return;
        }
        removeUserPanel();
        closeGiftPanel();
        // Runs 200 ms later, after the user and gift panels have been asked to close.
        sendPanel.postDelayed(() -> mentionUser(username), 200L);
    }

    public void addToBlacklist(String uid) {
        // The server message is shown on both success and failure; exceptions show nothing.
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService().addRoomBlacklist(roomId, uid)
                .s0(RxUtil.applySchedulers())
                .s5(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    public void dismissChatPlusFragment() {
        VoiceRoomChatPlusFragmentNew dialogFragment = (VoiceRoomChatPlusFragmentNew) getSupportFragmentManager()
                .findFragmentByTag("VoiceRoomChatPlusFragmentNew");
        if (dialogFragment != null) {
            // State-loss dismissal keeps this from failing after onSaveInstanceState.
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    public void onPkConfigMessage(String content) {
        showPkFragment(content);
    }

    public void showAddBlacklistDialog(final String targetUid, String targetName) {
        String title = getResources().getString(R.string.audio_add_blacklist_title, targetName);
        String message = getResources().getString(R.string.audio_add_blacklist_tips);
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, title, message, getResources().getString(R.string.picker_sure), getResources().getString(R.string.cancel));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the accept button sends the blacklist request; cancel just closes the
                // dialog.
                addToBlacklist(targetUid);
            }
        });
        dialog.show();
    }

    public void showPkFightDialog(final PkSyBybBean pkSyBybBean) {
        String title = getResources().getString(R.string.room_pk_no_fight);
        // pkSyBybBean must not be null. Its integralChange text becomes the body, and accepting
        // opens registrationUrl.
        String message = pkSyBybBean.integralChange;
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, title, message, getResources().getString(R.string.room_pk_gono), getResources().getString(R.string.room_pk_cancel));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBRouter.navigate(AudioRoomActivity.this, pkSyBybBean.registrationUrl);
            }
        });
        dialog.show();
    }

    @Override
    public void onTips2(TipsBean tipsBean) {
        if (Validator.isNotNull(tipsBean)) {
            ToastManager.show(tipsBean.text);
        }
    }


}
