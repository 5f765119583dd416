package com.zalvotec.who.voiceroom.activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.WBUserPanelDialogFragment;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AttentionReminderBean;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.bean.BottomConfigBean;
import com.zalvotec.who.voiceroom.bean.CommentConfigBean;
import com.zalvotec.who.voiceroom.bean.OwnerAddFriendBean;
import com.zalvotec.who.voiceroom.bean.PkSyBalanceBean;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.bean.SincereGameBean;
import com.zalvotec.who.voiceroom.bean.SwitchRoomState;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.fragment.AddFriendsNoticeFragment;
import com.zalvotec.who.voiceroom.fragment.AudioGMFragment;
import com.zalvotec.who.voiceroom.fragment.AudioGameFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.fragment.FollowNoticeFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.SincereMachineDialogFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.service.AudioMessageService;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.who.voiceroom.util.LitterMessageManager;
import com.zalvotec.who.voiceroom.util.keyboardheight.KeyboardHeightObserver;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

/**
 * 语音房
 */
@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity implements VoiceRoomOperationListener,
        VoiceRoomSendMessageListener, IDialogViewClickListener, AudioMessageReceiveListener, WBGameLauncherStepListener, IRoomCommonCMDObserver, IRoomBlindDateCMDObserver, UserPanelOptionListener
        , GiftManagerCallback {

    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();
    private AudioMessageService audioMessageService;

    // 房间ID
    private String roomId;

    AudioCreateInfo audioCreateInfo;
    private AudioRoomFragment roomFragment;
    UserInfo currentUserInfo;
    /**
     * Stays false until the first onExpression, which only flips it.
     */
    boolean handleNewIntentFlag = false;
    AudioCamp audioCamp;
    private String pendingMessage;
    @BindView(R.id.send_panel_layout)
    FrameLayout mSendPanelLayout;
    @BindView(5684)
    NativeGameSendPanel sendPanel;
    @BindView(R.id.pk_content)
    FrameLayout pkContent;
    private boolean guideShown;
    MqttSendManager mqttSendManager;
    public DanmuConfig danmuConfig;

    // 当前房间游戏配置
    private V2GameConfig gameConfig;
    RoomContainer roomContainer;

    private KeyboardHeightObserver keyboardHeightObserver;
    /**
     * Set from vote results whose pkExist is not 0.
     */
    private long pkId;
    private int pkType;


    /**
     * 构造弹幕消息
     *
     * @param content  要发送弹幕的内容
     * @param uid      uid
     * @param roomId   roomId
     * @return .
     */
    public JSONObject buildDanmuMessageJson(String content, String uid, String roomId) {
        // Colour, size and position are fixed for every danmu. The avatar URL goes under both
        // "avatarUrl" and "userIcon". If a put fails, the fields already set stay and the object
        // is still returned.
        JSONObject danmuJson = new JSONObject();

        try {
            danmuJson.put("uid", uid);
            danmuJson.put("color", "#FFFFFF");
            danmuJson.put("size", 10);
            danmuJson.put("position", 0);
            danmuJson.put("message", content);
            danmuJson.put("roomId", roomId);
            danmuJson.put("username", UserInfoSPManager.getInstance().getUsername());
            danmuJson.put("avatarUrl", UserInfoSPManager.getInstance().getAvatarUrl());
            danmuJson.put("userIcon", UserInfoSPManager.getInstance().getAvatarUrl());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return danmuJson;
    }


    public void sendTransferResponse(String senderRoomId, String transferId, int agree) {
        // Every send helper does nothing while mqttSendManager is null, so the command is dropped,
        // not queued.
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("senderRoomId", senderRoomId);
            params.put("transferId", transferId);
            params.put("agree", agree);
            mqttSendManager.sendCommand("transferRes", params);
        }
    }

    public void showFloatingEntry(boolean isHome) {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.onEnterFloat();
        }
        // With no create info, cover and title stay empty strings. Party rooms use their own
        // float; otherwise the message service shows the window if it is bound.
        String coverImageSmall = "";
        String finalTitle = "";
        if (audioCreateInfo != null && audioCreateInfo.liveroom != null) {
            coverImageSmall = audioCreateInfo.liveroom.coverImageSmall;
            finalTitle = audioCreateInfo.liveroom.title;
        }
        if (AudioRoomManager.getInstance().isPartyRoom()) {
            //语聚派对 悬浮
            loadPartyFloatInfo(coverImageSmall, finalTitle, isHome);
        } else {
            //语音房 悬浮窗
            if (audioMessageService != null) {
                audioMessageService.showFloatWindow(coverImageSmall, isHome, finalTitle, "");
            }
        }
    }

    public void sendTransferClose(String transferId) {
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("transferId", transferId);
            mqttSendManager.sendCommand("transferClose", params);
        }
    }

    public void sendTurnIntimatePosition() {
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            mqttSendManager.sendCommand("turnIntimatePosition", params);
        }
    }

    @Override
    public void onTextMessage(String str) {
        try {
            // The text must be JSON with a "songUrl" string. Malformed text or a missing key is
            // caught, and nothing plays.
            JSONObject musicData = new JSONObject(str);
            String songUrl = musicData.getString("songUrl");
            if (roomContainer != null) {
                roomContainer.playMusic(this, songUrl, true, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExpression(AudioRoomExpression audioRoomExpression) {

        if (audioRoomExpression != null) {
            UserInfoSPManager.getInstance().setCanUseTease(audioRoomExpression.getCanUseTease());
        }
        // The first call after handleNewIntentFlag is false only stores canUseTease, sets the flag
        // and returns. The expression list and tease voices are handled from the second call on.
        // canUseTease is stored before this check, so it is saved even on the skipped call.
        if (!handleNewIntentFlag) {
            handleNewIntentFlag = true;
            return;
        }
        if (audioRoomExpression != null) {
            if (audioRoomExpression.getTease() == null || audioRoomExpression.getTease().size() == 0) {
                return;
            }
        } else {
            return;
        }
        if (currentUserInfo == null) {
            return;
        }

        WBUserPanelDialogFragment dialogFragment = getUserPanelDialog();
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.updateExpressList(audioRoomExpression.getExpressList());
        }
        preloadTeaseVoices(audioRoomExpression);
    }


    public void openRoomUserDetail() {
        Intent intent = IntentManager.createRoomDetailIntent(this, voiceRoomBasic.getRoomId(), voiceRoomBasic.getRoomUid());
        startActivity(intent);
        dismissChatPlusFragment();
    }


    public void showFollowNotice(AttentionReminderBean bean) {

        Fragment fragment = new FollowNoticeFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        // A null bean gives the fragment an empty bundle with no "noice_tips" key.
        if (bean != null) {
            bundle.putString("noice_tips", bean.text);
        }
        fragment.setArguments(bundle);
        transaction.g(R.id.pk_content, fragment, "followNoticeFragment");
        transaction.n();
    }

    public void unbindAudioMessageService() {
        if (audioMessageService != null) {
            audioMessageService.removeMessageListener(this);
        }
        // guideShown acts as the bound flag here. It is cleared after unbinding, so a second call
        // does not unbind again; Android throws if the connection is not bound. The message
        // listener is removed whenever the service exists.
        if (guideShown) {
            unbindService(audioMessageConnection);
            guideShown = false;
        }

    }


    @Override
    public void onThemeEntryClick() {
        // In restricted mode only a toast appears. The theme dialog does not open and the
        // chat-plus fragment stays open.
        if (AudioRoomManager.getInstance().isInRestrictedMode()) {
            ToastManager.show(WBContext.getContext().getString(R.string.m_biz_voiceroom_str_auto_2242));
            return;
        }
        showThemeDialog();
        dismissChatPlusFragment();
    }


    @Override
    public void onCommentConfig(CommentConfigBean config) {
        AudioRoomManager.getInstance().setCommentConfig(config);
    }

    public void onShareAndDismiss() {
        showShareDialog();
        dismissChatPlusFragment();
    }

    public void sendTextToPanel(String text) {
        // A trailing space is appended, so "@Tom" becomes "@Tom ".
        text = text + " ";
        sendPanel.setInputText(text);
    }

    @Override
    protected void configTheme() {
        ThemeUtil.setTranslucentStatusBar(this);
        ThemeUtil.setFullScreenLayout(this);
        ThemeUtil.setStatusBarDarkFont(this, false);
        ThemeUtil.setNavigationBarColor(this, Color.BLACK);
        keyboardHeightObserver = new KeyboardHeightObserver() {
            @Override
            public void onHeightChanged(int height, boolean isShow) {
                WBLogger.d("===onKeyboardHeightChanged===" + isShow + "==height===" + height);
                if (isShow) {
                    // 需要扣除导航栏高度时取导航栏高度
                    int nativigationH = 0;
                    if (ThemeUtil.isTranslucentStatus(AudioRoomActivity.this)) {
                        if (ThemeUtil.hasNavigationBar(AudioRoomActivity.this)) {
                            if ((!MIUIUtil.isMIUI() || !MIUIUtil.isNavigationBarHidden(AudioRoomActivity.this))
                                    && !MIUIUtil.isMIUI8()
                                    && !MIUIUtil.isMIUI9()
                            ) {
                                nativigationH = ThemeUtil.getNavigationBarHeight(AudioRoomActivity.this);
                                WBLogger.d("nativigationH:" + nativigationH);
                            }
                        }

                    }
                    ThemeUtil.setBottomMargin(mSendPanelLayout, height - nativigationH);
                } else {
                    // On hide, both the send panel and pkContent take the reported height.
                    // pkContent is only moved here, never while the keyboard shows.
                    ThemeUtil.setBottomMargin(mSendPanelLayout, height);
                    ThemeUtil.setBottomMargin(pkContent, height);
                }
            }
        };

    }

    public void sendAvatarMessage(WBMessage mqttMessage) {
        if (roomFragment != null && roomFragment.avatarManager != null) {
            roomFragment.avatarManager.handleMessage(mqttMessage);
        }
    }

    public void showExitConfirmDialog() {
        SimpleAlertDialog dialog = new SimpleAlertDialog(this
                , WBContext.getContext().getString(R.string.m_biz_voiceroom_str_auto_2248)
                , WBContext.getContext().getString(R.string.m_biz_voiceroom_str_auto_2251)
                , WBContext.getContext().getString(R.string.m_biz_voiceroom_str_auto_2221)
                , WBContext.getContext().getString(R.string.m_biz_voiceroom_str_auto_2218));
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRoom();
            }
        });
        dialog.show();

    }

    public void loadFansClubAndDismiss() {
        if (roomFragment.isAdded()) {
            roomFragment.showFansClub();
        }
        dismissChatPlusFragment();
    }

    @Override
    public void onBottomConfig(BottomConfigBean config) {
        if (config == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateBottomConfig(config);
        }
    }

    @Override
    public void onOwnerAddFriend(OwnerAddFriendBean bean) {
        closeGiftPanel();
        // Type 1 is tracked as "follow" and every other type as "gift". The gift panel is closed
        // before the notice fragment is added.
        SensorsAnalyticsUitl.trackEvent(this, "quick_addfriend_msg",
                "live_room", "", bean.getType() == 1 ? "follow" : "gift");
        AddFriendsNoticeFragment fragment = AddFriendsNoticeFragment.newInstance(bean);
        fragment.setAddFriendCallback(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.g(R.id.pk_content, fragment, "addFriendNoticeFragment");
        transaction.n();

    }



    @Override
    public void onDanmuConfig(DanmuConfig config) {
        // The config is stored and passed to the fragment even when it is null. The danmu price
        // updates only for a non-null config.
        danmuConfig = config;
        if (Validator.isNotNull(config)) {
            sendPanel.setDanmuPrice(config.getCost());
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateDanmuConfig(config);
        }
    }

    public void postRoomAction(String uid, String roomUid, String roomId, String content, int state) {

        // The server message is shown on both success and failure. Exceptions are silent.
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService()
                .submitRoomAction(uid, roomUid, roomId, content, state)
                .s0(RxUtil.c())
                .s5(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int errCode, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable error) {
                    }
                }));

    }

    public void sendCustomPositionName(String positionName) {
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("toSid", pendingMessage);
            params.put("positionName", positionName);
            mqttSendManager.sendCommand("customPositionName", params);
        }
    }


    public void showGmFragment() {
        Fragment fragment = new AudioGMFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("room_uid", voiceRoomBasic.getRoomUid());
        // Tips are passed only when the service, its civilization tips and the GM tips list all
        // exist. Otherwise the fragment gets just the room uid.
        if (audioMessageService != null && audioMessageService.civilizationTips != null && audioMessageService.civilizationTips.gmTips != null) {
            bundle.putStringArrayList("tips", audioMessageService.civilizationTips.gmTips);
        }
        fragment.setArguments(bundle);
        transaction.add(fragment, "audioGMFragment");
        transaction.p();
    }


    public void toggleProfileMode() {
        // H5 is the target status: 0 becomes 1, and any other value becomes 0. It is applied
        // locally only when the server answers check=true. A false check shows the server message
        // if there is one. A response without "check" changes nothing and shows nothing.
        final int H5 = AudioProfileManager.getInstance().chatStatus == 0 ? 1 : 0;
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService()
                .checkChatStatus(roomId, H5)
                .s0(RxUtil.c())
                .s5(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int errCode, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (data == null ||
                                data.getAsJsonObject() == null) {
                            return;
                        }
                        JsonObject object = data.getAsJsonObject();

                        if (!object.has("check")) {
                            return;
                        }
                        if (
                                object.get("check").getAsBoolean()
                        ) {
                            setChatStatus(H5);
                        } else if (object.has("message")) {
                            ToastManager.show(object.get("message").getAsString());
                        }
                    }

                    @Override
                    protected void onException(Throwable error) {

                    }
                }));

    }

    public void updateEngineAudio() {
        WBLiveEngine.getInstance().setAudioState(false, true);
    }


    @Override
    public void addFriend(String toUid) {
        closeGiftPanel();
        // The gift panel is closed in both branches. Restricted users get only a toast; others add
        // the friend with the source "panel".
        if (!AudioManagerPermissionUtil.getInstance().isRestricted()) {
            addFriend(toUid, "panel");
        } else {
            ToastManager.show(WBContext.getContext().getString(R.string.m_biz_voiceroom_str_auto_2239));
        }
    }

    @Override
    public void atUser(String userName) {
        insertAtUser(userName);
    }

    @Override
    public void onConfession(BlindDateInfo.ConfessionInfo confession) {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showConfession(confession);
        }
    }

    @Override
    public void onSincereGameResult(SincereGameBean.ResultBean result) {
        // A null result shows no dialog.
        if (result == null) {
            return;
        }
        SincereMachineDialogFragment.Companion.newInstance(result).show(getSupportFragmentManager(), "SincereMachineDialogFragment");
    }

    public boolean isAllPositionsFilled() {
        // Only the first camp is checked. No camp, a null first camp or null positions count as
        // not filled. An empty positions list returns true, because the loop never runs.
        if (audioCamp != null &&
                audioCamp.camps != null
                && audioCamp.camps.size() > 0
                && audioCamp.camps.get(0) != null) {
            ArrayList<AudioCamp.Position> positions = audioCamp.camps.get(0).positions;
            if (positions == null) {
                return false;
            }
            int count = positions.size();
            for (int i = 0; i < count; i++) {
                if (positions.get(i).user == null) {
                    return false;
                }
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * 通过mqtt通知房间服务器语音房变更
     */
    public void sendVoiceRoomInfoChange(int count) {
        // Nothing is published until a game config exists. The topic comes from its MQTT config.
        if (gameConfig != null) {
            HashMap<String, Object> params = RoomUtils.buildRoomInfoParams(count);
            MqttUtils.publish(RoomUtils.buildTopic(gameConfig.getMqttConf().getTopic()), "changeVoiceRoomInfo", params, gameConfig);
        }
    }

    /**
     * 显示游戏列表
     */
    public void showAudioGameFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        AudioGameFragment audioGameFragment = new AudioGameFragment();
        transaction.add(audioGameFragment, "audioGameFragment");
        transaction.p();
    }


    public void updateRoomInfo(HashMap<String, Object> changeMap) {
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService()
                .updateRoomInfo(changeMap)
                .s0(RxUtil.c())
                .s5(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int errCode, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // On success a fixed string is shown, not the server message.
                        ToastManager.show(WBContext.getContext().getString(R.string.m_biz_voiceroom_str_auto_2257));
                    }

                    @Override
                    protected void onException(Throwable error) {
                    }
                }));
    }

    @Override
    public void onPkSyBalance(PkSyBalanceBean pkSyBalanceBean) {
        if (pkSyBalanceBean != null) {
            showPkResultDialog(pkSyBalanceBean);
            if (roomFragment != null && roomFragment.isAdded()) {
                roomFragment.refreshPkBalance();
            }
        }

    }


    /**
     * 更新PK状态
     */
    @Override
    public void onPkVoteResult(PkVoteBean pkVoteBean) {
        if (pkVoteBean == null) {
            return;
        }
        // pkExist 0 resets the PK state, and any other value records the PK id and type. The
        // fragment gets the vote in both cases.
        if (pkVoteBean.pkExist == 0) {
            resetPkState();
        } else {
            pkId = pkVoteBean.pkId;
            pkType = pkVoteBean.pkType;
        }

        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updatePkVote(pkVoteBean, true);
        }
    }

    @Override
    public void openRecordingFileList() {
        Intent intent = new Intent(this, RecordingFileListActivity.class);
        intent.putExtra("type", 3);
        // The upload count and minimum length are added only when the fragment is attached and its
        // create info has a recorded config. The list opens either way with type 3.
        if (roomFragment != null && roomFragment.isAdded()) {
            AudioCreateInfo audioCreateInfo = roomFragment.getAudioCreateInfo();
            if (audioCreateInfo != null && audioCreateInfo.recordedConfig != null) {
                intent.putExtra("MAX_UP_COUNT", audioCreateInfo.recordedConfig.maxUploadCount);
                intent.putExtra("MIN_LENGTH", audioCreateInfo.recordedConfig.duration);
            }
        }
        startActivity(intent);
        dismissChatPlusFragment();
    }




    public boolean isLiveTypeTwoRoom() {
        return Validator.isNotNull(voiceRoomBasic) && Validator.isNotNull(voiceRoomBasic.voiceRoom) && voiceRoomBasic.voiceRoom.liveType == 1;
    }

    public void dispatchGift(GiftBean giftBean) {
        // A gift is shown only if it belongs to the current room. The current user's own gift is
        // skipped when showGiftEffects is 0. Gifts from other users are shown whatever that flag
        // says.
        if (TextUtils.equals(roomId, giftBean.getRoomId())
                && !(UserInfoSPManager.getInstance().isCurrentUser(giftBean.getFromUid()) && giftBean.getShowGiftEffects() == 0) &&
                roomFragment != null && roomFragment.giftManager != null) {
            roomFragment.giftManager.showGift(giftBean);
        }
    }

    @Override
    public void closeGiftPanel() {
        // A gift panel status of 0 returns at once, so the PK view is not reset and the fragment
        // is not told.
        if (UserInfoSPManager.getInstance().getGiftPanelStatus() == 0) {
            return;
        }
        resetPkStateView();
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.closeGiftPanel();
        }
    }

    @Override
    public void closeUserInfoPanel() {
        dismissUserPanelDialog();
    }

    @Override
    public void onSwitchRoomState(SwitchRoomState switchRoomState) {
        // The loading dialog is dismissed whether or not the switch succeeded. A failed switch
        // changes nothing else.
        dismissLoadingDialog();
        if (switchRoomState.isSuccess()) {
            // For "live_transfer", the old room's state, voice play service, messages and
            // small-message cache are cleared before the ids move to the new room. The cache is
            // cleared only when roomFragment exists.
            if (TextUtils.equals(switchRoomState.from, "live_transfer")) {
                resetRoomState();
                stopVoicePlayService();
                if (roomFragment != null) {
                    roomFragment.clearRoomMessages();
                    roomFragment.reloadRoomInfo();
                    LitterMessageManager.getInstance().clear();
                }
            }

            // The new id is set on the activity, the game config, the message service and all
            // three stored room ids before joinRoomViaMqtt is called.
            roomId = switchRoomState.toRoomId;
            gameConfig.getRoomInfo().setRoomId(switchRoomState.toRoomId);
            if (audioMessageService != null) {
                audioMessageService.setRoomId(switchRoomState.toRoomId);
            }
            UserInfoSPManager.getInstance().setRoomId(roomId);
            UserInfoSPManager.getInstance().setAudioRoomId(roomId);
            UserInfoSPManager.getInstance().setLastRoomId(roomId);
            joinRoomViaMqtt(0, switchRoomState.from);
        }
    }


}
