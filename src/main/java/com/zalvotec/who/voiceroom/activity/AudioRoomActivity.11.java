package com.zalvotec.who.voiceroom.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.msg.GzipMqttMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.bean.MessageBar;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.AudioBigWinEndBean;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.AudioGameListBean;
import com.zalvotec.who.voiceroom.bean.AudioHeadStartBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;
import com.zalvotec.who.voiceroom.bean.AudioRoomNote;
import com.zalvotec.who.voiceroom.bean.AudioRoomViewer;
import com.zalvotec.who.voiceroom.bean.IntimatePositionInfoBean;
import com.zalvotec.who.voiceroom.bean.LiveRoomDialogBean;
import com.zalvotec.who.voiceroom.bean.PlacardBean;
import com.zalvotec.who.voiceroom.bean.PositionQueueBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.fragment.AudioRoomEditPlacardFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomPositionQueueFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomShowPlacardFragment;
import com.zalvotec.who.voiceroom.fragment.LitterFragment;
import com.zalvotec.who.voiceroom.fragment.VoiceRoomPKFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AudioBlindDateRoomManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity implements VoiceRoomOperationListener,
        VoiceRoomSendMessageListener, IDialogViewClickListener,
        AudioMessageReceiveListener, WBGameLauncherStepListener, IRoomCommonCMDObserver, IRoomBlindDateCMDObserver, UserPanelOptionListener, GiftManagerCallback {

    @BindView(R2.id.play_music_btn)
    ImageView playMusicBtn;

    AudioRoomViewer audioRoomViewer;

    AudioCreateInfo audioCreateInfo;

    AudioCamp audioCamp;

    private Connection mqttConnection;
    private V2GameConfig gameConfig;

    AudioRoomNote.NoteConfig noteConfig;
    public DanmuConfig danmuConfig;

    MqttSendManager mqttSendManager;

    private String roomId;
    RoomContainer roomContainer;


    private AudioRoomFragment roomFragment;

    boolean boardCaster;

    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();

    private long lastClickTime;

    private PayAlertManager payAlertManager;


    @Override
    public void onFailure(String s, int i) {
        // Type 0 plays the sound through the audio player in megaphone mode, and type 1 plays it
        // as an RTC effect at volume 100; other types are ignored.
        if (i == 0) {
            AudioPlayManager.getInstance().with(this).play(s, this, AudioPlayMode.MEGAPHONE);
        } else if (i == 1) {
            WBLiveEngine.getInstance().playEffect(s, false);
            WBLiveEngine.getInstance().setEffectVolume(100);
        }
    }

    /**
     * 统计第一个阵营中 type 不为 1 的座位数量
     * 直接从camp里去取得
     */
    public int countAvailablePositions() {
        // Counts the seats in the first camp whose type is not 1; 8 seats with two of type 1 give
        // 6. It returns 0 when any level of the camp data is missing.
        int retVal = 0;
        if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0 && audioCamp.camps.get(0) != null && audioCamp.camps.get(0).positions != null) {
            for (int i = 0; i < audioCamp.camps.get(0).positions.size(); i++) {
                if (audioCamp.camps.get(0).positions.get(i).type != 1) {
                    retVal += 1;
                }
            }
        }
        return retVal;
    }


    /**
     * 判断该 uid 是否坐在第一个阵营的座位上
     */
    public boolean isUidInCamp(String id) {
        // A null or empty id is never treated as seated; seats with no user are skipped.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0 && audioCamp.camps.get(0) != null && audioCamp.camps.get(0).positions != null) {
            ArrayList<AudioCamp.Position> positions = audioCamp.camps.get(0).positions;
            for (int i = 0; i < positions.size(); i++) {
                UserInfo userInfo = positions.get(i).user;
                if (userInfo != null) {
                    if (TextUtils.equals(id, userInfo.uid)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    public void sendViewerUserInfo(ArrayList<String> uids) {
        // Without a game config nothing is sent.
        if (gameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "viewerUserInfo",
                    RoomUtils.buildGameUidsJson(uids, gameConfig.getGameConf().getGameTypeId()), gameConfig);
        }
    }


    public void showPkFragment(String str) {
        VoiceRoomPKFragment audioRoomPKFragment = new VoiceRoomPKFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        if (audioCamp != null) {
            if (audioCamp.camps != null && audioCamp.camps.size() > 0) {
                // Only the first camp is passed to the fragment, serialized as JSON.
                bundle.putString("room_camp", gson.toJson(audioCamp.camps.get(0)));
            }
        }
        bundle.putString("pk_config", str);
        // The owner is added only when the room uid is known and the room fragment exists, but it
        // is read from AudioRoomManager rather than from voiceRoomBasic.
        if (voiceRoomBasic != null && voiceRoomBasic.getRoomUid() != null && roomFragment != null) {
            UserInfo roomOwnerInfo = AudioRoomManager.getInstance().getRoomOwnerUser();
            if (roomOwnerInfo != null) {
                bundle.putSerializable("room_owner", roomOwnerInfo);
            }
        }
        audioRoomPKFragment.setArguments(bundle);
        transaction.g(R.id.pk_content, audioRoomPKFragment, "pk_fragment");
        transaction.n();
    }


    @Override
    public void playMusic() {
        // The song picker is blocked while a theme BGM sound id is set (greater than 0).
        if (AudioRoomManager.getInstance().getCurrentBgmSoundId() > 0) {
            ToastManager.showShort(getResources().getString(R.string.audio_theme_tips_str));
            return;
        }
        dismissChatPlusFragment();
        Bundle bundle = new Bundle();
        // The config and channel 0 are passed only when a game config exists; the picker opens for
        // a result with request code 101.
        if (gameConfig != null) {
            bundle.putSerializable("config", gameConfig);
            bundle.putInt("channel", 0);
        }
        ARouter.getInstance()
                .build("/song/chose")
                .with(bundle)
                .navigation(this, 101);

    }

    @Override
    public void onMessageBar(MessageBar bean) {
        if (roomFragment != null && roomFragment.isAdded()) {
            // Locks on the activity, so this call cannot overlap other synchronized(this) blocks
            // on the same instance.
            synchronized (this) {
                roomFragment.showMiniNotification(bean);
            }
        }
    }

    @Override
    public void onMessageRetry() {
        // The chat plus panel is closed before the emoji panel is shown.
        dismissChatPlusFragment();
        showEmojiFragment();
    }

    @Override
    public void onBlindDateEnd() {
        // Sent only when a send manager exists and isAudioRoomActive() is true.
        if (mqttSendManager != null && isAudioRoomActive()) {
            mqttSendManager.sendGameMessageMap("blindDateStageChange", new HashMap<>());
        }
    }

    public void sendBlindDateClear() {
        // Only in debug builds, only during a blind date, and only with an active room; the blind
        // date state is cleared and the user is told it restarts.
        if (WBBuildConfig.isDebugBuild()) {
            if (AudioBlindDateRoomManager.getInstance().isInBlindDate()) {
                if (mqttSendManager != null && isAudioRoomActive()) {
                    mqttSendManager.sendGameMessageMap("blindDateClear", new HashMap<>());
                    ToastManager.showLong("测试环境，重新开始");
                }
            }
        }
    }


    public void showEditPlacardFragment(PlacardBean placardBean) {
        AudioRoomEditPlacardFragment audioRoomEditPlacardFragment = new AudioRoomEditPlacardFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // Both placard fragments read the placard from "placard_info".
        bundle.putParcelable("placard_info", placardBean);
        audioRoomEditPlacardFragment.setArguments(bundle);
        audioRoomEditPlacardFragment.setOperationListener(this);
        // Added by tag only, with no container view.
        transaction.add(audioRoomEditPlacardFragment, "audioRoomEditPlacardFragment");
        transaction.p();
    }

    public RoomContainer getRoomContainer() {
        return roomContainer;
    }


    public void setCreateInfo(AudioCreateInfo createInfo) {
        audioCreateInfo = createInfo;
    }

    public void showPlacardFragment(PlacardBean placardBean) {

        AudioRoomShowPlacardFragment audioRoomShowPlacardFragment = new AudioRoomShowPlacardFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("placard_info", placardBean);
        audioRoomShowPlacardFragment.setArguments(bundle);
        transaction.add(audioRoomShowPlacardFragment, "audioRoomShowPlacardFragment");
        transaction.p();

    }

    /**
     * Receives AudioGameListBean events posted on RxBus.
     */
    @Subscribe
    public void routeToOpenPEGame(AudioGameListBean audioGameListBean) {
        startAudioGame(audioGameListBean);
    }


    @Override
    public void onBigWinEnd(AudioBigWinEndBean audioBigWinBean) {
        showBigWinResult(audioBigWinBean);
    }

    @Override
    public void hidePanels() {
        dismissChatPlusFragment();
    }


    @Override
    public void onBgButtonClick() {
        // Changing the background is blocked while a room theme id is set (greater than 0).
        if (AudioRoomManager.getInstance().getRoomThemeId() > 0) {
            ToastManager.showShort(getResources().getString(R.string.audio_bg_tips_str));
            return;
        }
        dismissChatPlusFragment();
        showBgFragment();
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void sendCountersOpen() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("act", "open");
        mqttSendManager.sendGameMessageMap("counters", map);
    }

    public void updateRoomImage(String imgSmall, String imgLarge) {
        // The API takes the large image before the small one, the reverse of this method's
        // parameter order.
        if (voiceRoomBasic == null) {
            return;
        }
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService()
                .updateRoomImage(roomId, voiceRoomBasic.getRoomUid(), imgLarge, imgSmall)
                .compose(RxUtil.<JsonElement>ioToMainTransformer())
                .s5(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                        ToastManager.showShort(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2240));
                    }

                    @Override
                    protected void onFail(int errno, String msg, JsonElement error) {
                        ToastManager.showShort(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.showShort(msg);
                    }
                }));
    }


    /**
     * This field is static, so every instance shares it; 10 shows the play icon, 11 the stop icon,
     * and any other value leaves the button as it is.
     */
    public static int musicStatus;

    public void updateMusicButton() {
        if (musicStatus == 10) {
            playMusicBtn.setImageResource(R.drawable.music_player);
            playMusicBtn.setVisibility(View.VISIBLE);
        } else if (musicStatus == 11) {
            playMusicBtn.setImageResource(R.drawable.music_stop);
            playMusicBtn.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public boolean sendDanmuText(String text) {
        if (danmuConfig != null) {
            // The limit used is half of the configured word limit, and the toast shows the same
            // halved number; with a word limit of 40, a 21-character text is rejected and the
            // toast says 20. With no danmu config, text of any length is allowed.
            if (text.length() > danmuConfig.getWordLimit() / 2) {
                ToastManager.showShort(getResources().getString(R.string.audio_room_danmu_max, danmuConfig.getWordLimit() / 2));
                return false;
            }
        }
        JSONObject jsonObject = buildBarrageJson(text, UserInfoSPManager.getInstance().getUserId(), roomId);
        GzipMqttMessage message = new GzipMqttMessage(MqttManager.getGamePublishTopic(gameConfig.getGameConf().getGameName()), "barrage", jsonObject.toString(), roomId);
        // When there is no connection, the barrage is dropped but the method still returns true.
        if (mqttConnection != null) {
            mqttConnection.publish(MqttManager.getGamePublishTopic(gameConfig.getMqttConf().getTopic()), message);
        }

        return true;
    }

    /**
     * 送出表情
     */
    @Override
    public void sendExpression(ExpressionBean bean) {
        sendTeaseUse(new AudioRoomExpression.TeaseBean(bean));
        dismissUserPanelDialog();
    }

    @Override
    public void sendText(String text) {
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                "gChat", RoomUtils.buildTextMessageJson(gameConfig.getGameConf().getGameName(), text), gameConfig);
    }

    @Override
    public void showLitterFragment(UserInfo userInfo) {
        openLitterFragment("single", userInfo);
    }


    /**
     * Shown before the mic request. Closing the guide dialog opens an alert that cannot be
     * cancelled, whose only button leaves the room with reason "no_mic".
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecordAudio(final PermissionRequest request) {
        List<PermissionGroup> groupList = new ArrayList<>();
        PermissionGroup mpGroup = new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc));
        groupList.add(mpGroup);
        PermissionGuardDialogUtil.showRationaleGuideWithListeners(this, request, groupList, null, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                String permissionTip1 = getResources().getString(R.string.audio_permission_tip1);
                String permissionTip2 = getResources().getString(R.string.audio_permission_tip2);

                // tip1 is shown when isAudioRoomActive() is true, tip2 otherwise.
                if (!isAudioRoomActive()) {
                    permissionTip1 = permissionTip2;
                }

                final SimpleAlertDialog alertDialog = new SimpleAlertDialog(AudioRoomActivity.this, "", permissionTip1);
                alertDialog.setCancelable(false);
                alertDialog.show();
                // The cancel button is hidden after show(), leaving accept as the only way out.
                alertDialog.setCancelButtonVisibility(View.GONE);
                alertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        exitRoom2("no_mic");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });

    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void showVoice() {
        // Only records the "allow" result for analytics.
        SensorsAnalyticsUitl.trackPermissionResult(AudioRoomActivity.this, "mic", "normal", "allow", "");
    }


    @Override
    public void onRefresh() {
        requestMicOff();
    }

    @Override
    public void openLitterFragment(String sendType, UserInfo userInfo) {
        // The chat plus panel, user panel and gift panel are closed before the litter fragment
        // opens.
        dismissChatPlusFragment();
        dismissUserPanelDialog();
        closeGiftPanel();
        Fragment fragment = new LitterFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        if (audioCamp != null) {
            if (audioCamp.camps != null && audioCamp.camps.size() > 0) {
                bundle.putString("room_camp", gson.toJson(audioCamp.camps.get(0)));
            }
        }

        // The note config is passed only when present.
        if (noteConfig != null) {

            bundle.putParcelable("note_config", noteConfig);
        }

        if (userInfo != null) {
            bundle.putSerializable("userinfo", userInfo);
        }
        bundle.putString("sendType", sendType);
        fragment.setArguments(bundle);
        transaction.add(fragment, "litter_fragment");
        transaction.p();
    }

    public int getPositionCount() {
        int retVal = 0;
        // Unlike countAvailablePositions, this counts every seat in the first camp, type 1
        // included.
        if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0 && audioCamp.camps.get(0) != null && audioCamp.camps.get(0).positions != null) {
            retVal = audioCamp.camps.get(0).positions.size();
        }
        return retVal;
    }


    /**
     * 显示用户面板
     */
    public void showUserPanel(UserInfo userInfo, boolean isShowMulti) {
        // Passes -1 as the tag.
        showUserPanelWithTag(userInfo, isShowMulti, -1);
    }


    public void setBoardCaster(boolean boardCaster) {
        this.boardCaster = boardCaster;
    }

    public void showPositionQueue(PositionQueueBean positionQueue, boolean isShow) {

        AudioRoomPositionQueueFragment fragment = (AudioRoomPositionQueueFragment) getSupportFragmentManager().findFragmentByTag("audioRoomPositionQueueFragment");
        // A new fragment is created only when none is present and isShow is true; an existing one
        // gets the new queue even when isShow is false, and it is never removed here.
        if (fragment == null && isShow) {
            fragment = new AudioRoomPositionQueueFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment.setOperationListener(this);
            Bundle bundle = new Bundle();
            // The owner flag passed to the queue is whatever isAudioRoomActive() returns.
            bundle.putBoolean("is_room_owner", isAudioRoomActive());
            bundle.putSerializable("position_queue", positionQueue);
            fragment.setArguments(bundle);
            transaction.add(fragment, "audioRoomPositionQueueFragment");
            transaction.p();
        } else if (fragment != null) {

            fragment.updateQueue(positionQueue);

        }
    }


    @Override
    public void onDismiss() {
        if (roomFragment != null) {
            roomFragment.markFollowed();
        }

    }

    @Override
    public void onCamp(AudioCamp audioCamp) {
        // A null camp is ignored, so the last known seating stays in place.
        if (Validator.isNotNull(audioCamp)) {
            setAudioCamp(audioCamp);
        }
    }

    @Override
    public void resetGameState() {
        dismissChatPlusFragment();
        showSetPositionFragment();
    }

    public int getViewerCount() {
        // Reports 0 when no viewer data has arrived.
        return audioRoomViewer == null ? 0 : audioRoomViewer.viewerCount;
    }


    public void showUserPanelWithTag(UserInfo userInfo, boolean isShowMulti, int specifiedTag) {
        // The music button is hidden even if the room fragment is not added and no panel opens.
        playMusicBtn.setVisibility(View.INVISIBLE);
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showGiftPanel(userInfo, isShowMulti, specifiedTag);
        }
    }

    /**
     * Stores the dice time in the same field as the last click time.
     */
    public void setLastDiceTime(long time) {
        this.lastClickTime = time;
    }

    @Override
    public void onHeadStart(AudioHeadStartBean bean) {
        if (bean == null) {
            return;
        }
        // Round status 1 opens the route in opt, and 2 asks for payment; any other status is
        // ignored.
        switch (bean.getRoundStatus()) {
            case 1://跳转
                WBRouter.navigate(AudioRoomActivity.this, bean.getOpt());
                break;
            case 2://扣费
                // Cost types 1 and 3 both start a quick pay with 3 as the second argument. Type 2
                // shows a diamond alert only when the alert manager exists, and other types do
                // nothing.
                if (bean.getCostType() == 1) {
                    startTurntableQuickPay(bean.getDiffCount(), 3, bean.getCostType());
                } else if (bean.getCostType() == 2) {
                    if (payAlertManager != null) {
                        payAlertManager.showDiamondAlert(1, bean.getDiffCount(), getSupportFragmentManager(), "turntable", "turntable", "live_room", UserInfoSPManager.getInstance().getCurrentGameType(), "0");
                    }
                } else if (bean.getCostType() == 3) {
                    startTurntableQuickPay(bean.getDiffCount(), 3, bean.getCostType());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onIntimatePosition(IntimatePositionInfoBean intimatePositionInfoBean) {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateIntimatePosition(intimatePositionInfoBean);
        }
    }


    @Override
    public void onDialog(final LiveRoomDialogBean data) {
        if (data == null) {
            return;
        }
        final LiveRoomDialogBean.ButtonBean positiveButton = data.getPositiveButton();
        final LiveRoomDialogBean.ButtonBean negativeButton = data.getNegativeButton();

        IWanBaDialogFragment.Builder builder = IWanBaDialogFragment.newBuilder(this)
                .setSkinType(IWanBaDialogFragment.SkinType.fromId(data.getType()))
                .setTitle(data.getTitle())
                .setMessage(data.getContent());
        // A button is shown only when its text is non-empty; a click navigates only when that
        // button has a non-empty jump url.
        if (positiveButton != null && !TextUtils.isEmpty(positiveButton.getText())) {
            builder.setPositiveText(positiveButton.getText());
        }
        if (negativeButton != null && !TextUtils.isEmpty(negativeButton.getText())) {
            builder.setNegativeText(negativeButton.getText());
        }
        if (!TextUtils.isEmpty(data.getImg())) {
            builder.setImageIconUrl(data.getImg());
        }
        builder.setOnClickListener(new IWanBaDialogFragment.OnClickListener() {

            @Override
            public void onConfirm(String inputText, String tag, Bundle bundle) {
                //点击确定
                if (positiveButton != null && !TextUtils.isEmpty(positiveButton.getJumpUrl())) {
                    WBRouter.navigate(AudioRoomActivity.this, positiveButton.getJumpUrl());
                }
            }

            @Override
            public void onCancel() {
                //点击取消
                if (negativeButton != null && !TextUtils.isEmpty(negativeButton.getJumpUrl())) {
                    WBRouter.navigate(AudioRoomActivity.this, negativeButton.getJumpUrl());
                }
            }
        });
        builder.show(this.getSupportFragmentManager(), "live_room_common_dialog");
    }


}
