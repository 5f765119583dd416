package com.zalvotec.who.voiceroom.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import com.google.gson.JsonElement;
import com.petterp.floatingx.listener.control.IFxControl;
import com.petterp.floatingx.util.FxExtKt;
import com.petterp.floatingx.view.FxViewHolder;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.globaldialog.data.RedPackageResultBean;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.bean.AppInfo;
import com.zalvotec.sdk.psm.voiceroom.dialog.RedPackageResultDialog;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomNote;
import com.zalvotec.who.voiceroom.bean.CustomPositionNameBean;
import com.zalvotec.who.voiceroom.bean.GMBean;
import com.zalvotec.who.voiceroom.bean.GangUpGameListBean;
import com.zalvotec.who.voiceroom.bean.JoinClubRemindBean;
import com.zalvotec.who.voiceroom.bean.PartyFloatInfoBean;
import com.zalvotec.who.voiceroom.bean.TransferBean;
import com.zalvotec.who.voiceroom.bean.UserInfosBean;
import com.zalvotec.who.voiceroom.bean.VoiceEmojiBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.fragment.AudioLitterMessageFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.service.AudioMessageService;
import com.zalvotec.who.voiceroom.service.SelectVoicePlayService;
import com.zalvotec.who.voiceroom.service.VoicePlayRecordService;
import com.zalvotec.who.voiceroom.util.AudioGangUpGameManager;
import com.zalvotec.who.voiceroom.util.LaunchAppUtil;
import com.zalvotec.who.voiceroom.util.LitterMessageManager;
import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import permissions.dispatcher.RuntimePermissions;

/**
 * Hosts the audio room. It receives room commands, chat and gift callbacks, and sends user actions
 * over mqtt or the HTTP api.
 */
@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity implements VoiceRoomOperationListener, VoiceRoomSendMessageListener, IDialogViewClickListener, AudioMessageReceiveListener
        , WBGameLauncherStepListener, IRoomCommonCMDObserver, IRoomBlindDateCMDObserver, UserPanelOptionListener, GiftManagerCallback {

    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();

   public  VoicePlayRecordService voicePlayRecordService;

    public SelectVoicePlayService selectVoicePlayService;
    private V2GameConfig gameConfig;

    private AudioMessageService audioMessageService;

    private AudioRoomFragment roomFragment;

    private Lazy<IFxControl> floatingControl;

    private Connection mqttConnection;

    boolean boardCaster;

    @BindView(5387)
    ImageView playMusicBtn;

    @BindView(5685)
    FrameLayout mSendPanelLayout;

    @BindView(5684)
    NativeGameSendPanel sendPanel;

    @BindView(4932)
    RelativeLayout inputPositonNameLayout;

    AudioRoomNote.NoteConfig noteConfig;

    /**
     * Static, so the value is shared by every instance and starts at 0, which musicOperation
     * treats as stopped.
     */
    public static int musicStatus;  // 10 :play ,11:stop

    private String roomId;

    public   void initConnection() {
        // Without a game config no send manager is created, so mqttSendManager stays null and the
        // null-checked senders in this class do nothing.
        if (!Validator.isNotNull(gameConfig)) {
            return;
        }

        this.mqttSendManager = MqttSendManager.newInstance();
        this.mqttSendManager.createGameConnection(gameConfig);

        mqttConnection = MqttManager.getInstance().getConnection(gameConfig.getMqttConf().getHost(), gameConfig.getMqttConf().getPort());
    }

    ObjectAnimator musicAnimator;

    /**
     * Created once. One full turn takes 5000 ms, repeats forever and uses a linear interpolator so
     * the speed stays constant.
     */
    public  void initAnim() {
        if (musicAnimator == null) {
            musicAnimator = ObjectAnimator.ofFloat(playMusicBtn, "rotation", 0f, 360f);
            musicAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            musicAnimator.setDuration(5 * 1000);
            musicAnimator.setInterpolator(new LinearInterpolator());
        }
    }


    private boolean isFloatViewInitialized = false;


    /**
     * The controller is created once and shown on every call. Click handlers are attached only
     * until the view callback has run once and set isFloatViewInitialized.
     */
    public  void showFloatingWindow() {
        if (floatingControl == null) {
            floatingControl = FxExtKt.a(this, builder -> Unit.INSTANCE);
        }
        floatingControl.getValue().show();
        if (!isFloatViewInitialized) {
            floatingControl.getValue().s(new Function1<FxViewHolder, Unit>() {
                @Override
                public Unit invoke(FxViewHolder fxViewHolder) {
                    View view = fxViewHolder.e();

                    ViewGroup.LayoutParams ll = view.getLayoutParams();
                    if (ll != null) {
                        // -1 is MATCH_PARENT, so the floating view fills its container in both
                        // directions.
                        ll.width = -1;
                        ll.height = -1;
                        view.setLayoutParams(ll);
                    }
                    view.findViewById(R.id.ext_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeFloatingWindow();
                        }
                    });
                    view.findViewById(R.id.ext_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            floatingControl.getValue().d();
                        }
                    });
                    view.findViewById(R.id.ext_mini).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmExitWithPeGame(true);
                        }
                    });

                    view.findViewById(R.id.ext_out).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // While the room is active the owner is asked to confirm leaving;
                            // otherwise the room is exited directly with the reason
                            // close_room_voice.
                            if (isAudioRoomActive()) {
                                showOwnerLeaveDialog();
                            } else {
                                exitRoom2("close_room_voice");
                            }
                        }
                    });

                    isFloatViewInitialized = true;
                    return null;
                }
            });
        }
    }

    public void joinRoomViaMqtt(int fromFloat, String from) {
        if (Validator.isNotNull(gameConfig)) {
            VoiceRoomStart.getInstance().markEvent("JoinRoomViaMqtt_start");
            // Uses the roomId field. Without a game config nothing is sent and the start event is
            // not marked.
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "join", RoomUtils.buildPeakUpJson(roomId, fromFloat, from), gameConfig);
        }
    }

    public void sendCivilizationTips(int tipsIndex) {
        if (mqttSendManager != null) {
            Map<String, Object> extParam = new HashMap<>();
            extParam.put("tipIndex", tipsIndex);
            mqttSendManager.sendGameMessageMap("civilizationTips", extParam);
        }
    }

    public void showSendPanel() {
        // Keyboard height tracking is stopped before the send panel takes focus, and the
        // position-name input is hidden while the panel shows.
        stopKeyboardHeightProvider();
        sendPanel.setFouce();
        mSendPanelLayout.setVisibility(View.VISIBLE);
        sendPanel.setVisibility(View.VISIBLE);
        inputPositonNameLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRoomRefresh() {
        dismissChatPlusFragment();
        refreshRoomState();
    }

    @Override
    public void onRoomExit() {
        turnOnHighQualityVoice();
        dismissChatPlusFragment();
    }

    @Override
    public void onVoiceEmoji(VoiceEmojiBean voiceEmojiBean) {
        // Emoji are pushed only while the fragment is attached.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showVoiceEmoji(voiceEmojiBean);
        }
    }

    @Override
    public void onKickUser(final String uid, String userName) {
        // The user panel and gift panel are closed before the kick confirmation opens.
        dismissUserPanelDialog();
        closeGiftPanel();
        showKickDialog(uid, userName);
    }

    public void showKickDialog(final String uid, String userName) {
        String kickTipStr = getResources().getString(R.string.audio_room_kick_str, userName);
        String acceptStr = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2221);

        // Live type two uses the party-room wording for the tip and the accept button; the decline
        // label is the same for both.
        if (AudioRoomManager.getInstance().isLiveTypeTwo()) {
            kickTipStr = getResources().getString(R.string.party_room_kick_str, userName);
            acceptStr = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2241);
        }

        SimpleAlertDialog kickDia = new SimpleAlertDialog(this, kickTipStr, "", acceptStr, WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2218));

        kickDia.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The config is checked when the button is tapped, not when the dialog was built;
                // without one the kick is not sent.
                if (gameConfig != null) {
                    MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "kick", RoomUtils.buildUserQueryJson(uid), gameConfig);
                }
            }
        });
        kickDia.show();
    }

    @Override
    public void onTransfer(TransferBean transferBean) {
        if (Validator.isNotNull(transferBean)) {
            showTransferFragment(transferBean, 0);
        }
    }

    @Override
    public void onTransferResponse(final String senderRoomId, final String transferId, int agree) {
        // The transfer view is removed before the reply goes out.
        removeTransferFragment();
        replyTransfer(senderRoomId, transferId, agree);
    }


    @Override
    public void onCurrentUserChanged(UserInfo currentUser) {
        currentUserInfo = currentUser;
        sendTeaseConfig();
    }

    @Override
    public void onGmUpdate(GMBean gmBean) {
        onGmRemove(gmBean);
    }

    @Override
    public void onJoinClubRemind(JoinClubRemindBean joinClubRemindBean) {
        if (joinClubRemindBean != null) {
            showClubFansTips(joinClubRemindBean.joinTip, joinClubRemindBean.joinCostDesc);
        }
    }

    /**
     * Asks the server to move a user to the given position.
     *
     * @param toUid
     * @param position
     * @param isUp
     */
    @Override
    public void onSelectPosition(String toUid, String position, boolean isUp) {
        dismissUserPanelDialog();
        closeGiftPanel();
        if (mqttSendManager != null) {
            Map<String, Object> extParam = new HashMap<>();
            extParam.put("toUid", toUid);
            extParam.put("toPosition", position);
            mqttSendManager.sendGameMessageMap("selectPosition", extParam);
        }
    }


    @Override
    public void onUserInfosUpdate(UserInfosBean userInfosBean) {
        if(userInfosBean != null && userInfosBean.userInfos != null) {
            updateUserInfos(userInfosBean);
        }
    }

    @Override
    public void onCustomPositionName(CustomPositionNameBean customPositionNameBean) {
        if (customPositionNameBean != null) {
            if (roomFragment != null && roomFragment.isAdded()) {
                roomFragment.updateCustomPositionName(customPositionNameBean);
            }
        }
    }

    @Override
    public void onListCleared() {
        if (roomFragment != null) {
            if(roomFragment.giftManager!=null) {
                roomFragment.giftManager.dismissGiftPanel();
            }
        }
    }

    @Override
    public void onRedPacketClick(String roomId, String redPacketCode, int redPacketType) {
        if (mqttSendManager != null) {
            Map<String, Object> extParam = new HashMap<>();
            // roomId here is the parameter, which shadows the field of the same name.
            extParam.put("uid", UserInfoSPManager.getInstance().getUserId());
            extParam.put("roomId", roomId);
            extParam.put("redPacketCode", redPacketCode);
            extParam.put("redPacketType", redPacketType);
            mqttSendManager.sendGameMessageMap("clickRain", extParam);
        }
    }

    @Override
    public void showRedPackageResult(RedPackageResultBean.RedPackageResult result) {
        if (result != null) {
            RedPackageResultDialog redPackageResultFragment = new RedPackageResultDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("RED_PACKAGE_RESULT", result);
            redPackageResultFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().b();
            // Appending the dialog's hash code gives each result dialog its own tag, so results
            // shown in a row never share one.
            transaction.add(redPackageResultFragment, "redPackageResultDialog" + redPackageResultFragment.hashCode());
            transaction.n();
        }
    }

    @Override
    public void onRoomNote(AudioRoomNote roomNote) {
        String act = roomNote.act;
        // Acts other than receive and config are ignored. A config note is kept here and also
        // handed to LitterMessageManager.
        switch (act) {
            case "receive":
                refreshMessageViews();
                break;
            case "config":
                noteConfig = roomNote.config;
                LitterMessageManager.getInstance().setNoteConfig(roomNote);
                break;
        }
    }

    /**
     * Call only after initConnection has created mqttSendManager.
     */
    public void sendGuessNumber(int index) {
        HashMap extParam = new HashMap<>();
        extParam.put("type", index);

        mqttSendManager.sendGameMessageMap("guessNumber2", extParam);
    }

    @Override
    public void onOpenAppRequest(AppInfo appInfo) {
        showOpenGameDialog(appInfo);
    }

    public void showOpenGameDialog(final AppInfo appInfo) {
        String tip = getResources().getString(R.string.audio_open_game_tips, appInfo.appName);
        final SimpleAlertDialog openGameDialog = new SimpleAlertDialog(this, tip, "", getResources().getString(R.string.picker_sure), getResources().getString(R.string.cancel));
        openGameDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LaunchAppUtil.launchApp(AudioRoomActivity.this, appInfo.packageName);
                dismissGameFragment();
            }
        });
        openGameDialog.show();
    }

    public void showLitterMessageFragment() {
        AudioLitterMessageFragment fragment_litter = new AudioLitterMessageFragment();
        FragmentTransaction transaction = getSupportFragmentManager().b();
        transaction.add(fragment_litter, "audio_litter_fragment");
        transaction.p();
    }

    public void sendMqttCommand(String CMD, Map<String, Object> params) {
        if (mqttSendManager != null) {
            this.mqttSendManager.sendGameMessageMap(CMD, params);
        }
    }


    MqttSendManager mqttSendManager;

    public void postApiRequest(String CMD, HashMap<String, Object> extParam) {
        // Success is ignored, a failure shows the server's message as a toast and an exception is
        // only logged.
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService()
                .requestByUrl(CMD, extParam)
                .s0(RxUtil.ioToMainTransformer())
                .s5(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement jsonElement) {
                        ToastManager.showToast(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String msg) {

                    }
                }));
        // Runs right after the request is subscribed, not after the response arrives.
        dismissChatPlusFragment();

    }

    /**
     * Returns false when teasing is disabled (flag 0), when the target is the current user, or
     * when the target is neither seated nor the room owner. Past those checks the first clause of
     * the return is always false, so the result is true only if the current user is seated or owns
     * the room. Example: target seated, current user an unseated listener, gives false.
     */
    public boolean canInteractWithUser(UserInfo userInfo) {
        if (UserInfoSPManager.getInstance().getCanUseTease() == 0) {
            return false;
        }
        if (TextUtils.equals(userInfo.uid, UserInfoSPManager.getInstance().getUserId())) {
            return false;
        }
        if (findPositionByUid(userInfo.uid) == null && !TextUtils.equals(voiceRoomBasic.getRoomUid(), userInfo.uid)) {
            return false;
        }
        return (findPositionByUid(userInfo.uid) == null && !TextUtils.equals(voiceRoomBasic.getRoomUid(), userInfo.uid))
                || findPositionByUid(UserInfoSPManager.getInstance().getUserInfo().uid) != null
                || TextUtils.equals(voiceRoomBasic.getRoomUid(), UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * Sends a position queue operation over mqtt.
     *
     * @param operate
     * @param toUid
     */
    public void sendPositionQueueOperation(String operate, String toUid, int joinMicModel, int sid) {
        // SWITCH_STYLE sends only the mic model id, under its own command; toUid and sid are not
        // sent for it. Every other operation goes to selectPositionSortingQueue after two local
        // rejections: add while already broadcasting, and take when all positions are full. Call
        // only after initConnection has created mqttSendManager.
        if ("SWITCH_STYLE".equals(operate)) {
            HashMap hashMap = new HashMap();
            hashMap.put("id", joinMicModel);
            mqttSendManager.sendGameMessageMap("onMicModelInSortQueue", hashMap);
        } else {
            if (boardCaster && TextUtils.equals(operate, "add")) {
                ToastManager.showToast(getResources().getString(R.string.position_queue_already_up_tips));
                return;
            }
            if (TextUtils.equals(operate, "take") && isPositionFull()) {
                ToastManager.showToast(getResources().getString(R.string.position_full_tip));
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("operate", operate);
            if (Validator.isNotEmpty(toUid)) {
                hashMap.put("toUid", toUid);
            }
            // -1000 means no sid is sent
            if (sid != -1000) {
                hashMap.put("sid", sid);
            }
            mqttSendManager.sendGameMessageMap("selectPositionSortingQueue", hashMap);
        }
    }

    /**
     * Sends the current pkId with the vote. Call only after initConnection has created
     * mqttSendManager.
     */
    public void sendPkVote(String toUid) {

        HashMap hashMap = new HashMap();
        hashMap.put("pkId", pkId);
        hashMap.put("toUid", toUid);
        mqttSendManager.sendGameMessageMap("pkVote", hashMap);
    }

    private long pkId;

    /**
     * The server cover and text are used when the call succeeds with a body; a null body shows
     * nothing. On failure or exception the float falls back to defaultUrl with empty text. Nothing
     * is shown while audioMessageService is null.
     */
    public void loadPartyFloatInfo(final String defaultUrl, final String tag, final boolean isShowed) {
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService()
                .getPartyFloatInfo(voiceRoomBasic.getRoomUid())
                .s0(RxUtil.ioToMainTransformer())
                .s5(new V2ApiResultCallBack<PartyFloatInfoBean>() {
                    @Override
                    protected void onSuccess(PartyFloatInfoBean o, String resultMsg) {
                        if (o == null) {
                            return;
                        }
                        if (audioMessageService != null) {
                            audioMessageService.showPartyFloat(o.coverImg, isShowed, tag, o.text);
                        }
                    }

                    @Override
                    protected void onFail(int errno, String errmsg, PartyFloatInfoBean partyFloatInfoBean) {
                        if (audioMessageService != null) {
                            audioMessageService.showPartyFloat(defaultUrl, isShowed, tag, "");
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (audioMessageService != null) {
                            audioMessageService.showPartyFloat(defaultUrl, isShowed, tag, "");
                        }
                    }
                }));
    }

    /**
     * Replaces the shared static game list on success; a null body, a failure or an exception
     * leaves the previous list in place.
     */
    public void loadGangUpGameList() {
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService()
                .getGangUpGameList(UserInfoSPManager.getInstance().getUserId())
                .s0(RxUtil.ioToMainTransformer())
                .s5(new V2ApiResultCallBack<GangUpGameListBean>() {
                    @Override
                    protected void onSuccess(GangUpGameListBean bean, String resultMsg) {
                        if (bean == null) {
                            return;
                        }
                        AudioGangUpGameManager.gangUpGames = bean.list;
                    }

                    @Override
                    protected void onFail(int errno, String errmsg, GangUpGameListBean gangUpGameListBean) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {

                    }
                }));
    }

    public void showPositionQueueDialog() {
        String tip = getResources().getString(R.string.position_queue_title);
        String tips = getResources().getString(R.string.position_queue_tips);
        final SimpleAlertDialog currentPositionDialog = new SimpleAlertDialog(this, tip, tips, getResources().getString(R.string.picker_sure), getResources().getString(R.string.cancel));
        currentPositionDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A sid of -1000 keeps sid out of the message, and the mic model argument is not
                // sent for open.
                sendPositionQueueOperation("open", "", 0, -1000);

            }
        });
        currentPositionDialog.show();
    }

    UserInfo currentUserInfo;
    private int lastPosition = -1;

    @Override
    public void onTransferUpdate(TransferBean transferBean) {
        // Only pending transfers (agree 0) are shown. This path passes 1 where onTransfer passes
        // 0, and sets lastPosition to 1.
        if (transferBean != null && transferBean.agree == 0) {
            lastPosition = 1;
            showTransferFragment(transferBean, 1);
        }
    }

    public void sendGChatClientConfig() {
        if (gameConfig != null) {
            // Sends the config's game type id as the client chat config.
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "gChatClientConf", RoomUtils.buildGameTypeJson(gameConfig.getGameConf().getGameTypeId()), gameConfig);
        }
    }

    @Override
    public void onChatMessage(final ChatMessage chatMessage) {


        if (roomFragment != null && roomFragment.isAdded()) {
            // Locking on the activity makes callers hand messages to the fragment one at a time,
            // in step with any other code that synchronizes on this activity.
            synchronized (this) {
                roomFragment.onChatMessage(chatMessage);
            }
        }
    }

    /**
     * Toggles between 10 (playing) and 11 (stopped). Any other value, including the initial 0 of
     * the static field, counts as stopped, so the first call resumes music and starts the
     * rotation. Call only after initAnim has created musicAnimator.
     */
    public void musicOperation() {
        if (musicStatus == 10) {
            musicStatus = 11;
            playMusicBtn.setImageResource(R.drawable.music_stop);
            WBLiveEngine.getInstance().pauseMusic();
            // end() jumps to the final 360-degree value, which looks the same as the starting
            // angle.
            musicAnimator.end();

        } else {
            musicStatus = 10;
            playMusicBtn.setImageResource(R.drawable.music_player);
            WBLiveEngine.getInstance().resumeMusic();
            musicAnimator.start();
        }

    }

    /**
     * The selection service takes priority over the record service; an empty string means neither
     * is set.
     */
    public String getPlayingMusicId() {
        SelectVoicePlayService f = selectVoicePlayService;
        if (f != null) {
            return f.getCurrentFileName();
        }

        VoicePlayRecordService v = voicePlayRecordService;
        if (v != null) {
            return v.getCurrentFileName();
        }
        return "";
    }

    private boolean guideShown;
}
