package com.zalvotec.who.voiceroom.activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.petterp.floatingx.assist.helper.ScopeHelper;
import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoundPoolHelper;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.manager.PEGameManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.hybrid.dialog.WebViewFragmentDialog;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.support.pay.module.RequestQuickPayBean;
import com.zalvotec.sdk.support.quickpay.QuickPayManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.WBUserPanelDialogFragment;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioHeadInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioPeGameCmdBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;
import com.zalvotec.who.voiceroom.bean.HQBean;
import com.zalvotec.who.voiceroom.bean.LotteryResultBean;
import com.zalvotec.who.voiceroom.bean.RoomCloseTip;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.fragment.AudioRedPacketRainFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomHeadInviteFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.LotteryMachineDialogFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.service.AudioMessageService;
import com.zalvotec.who.voiceroom.service.SelectVoicePlayService;
import com.zalvotec.who.voiceroom.util.AudioFloatServiceGChatCacheUtil;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import kotlin.Unit;
import permissions.dispatcher.RuntimePermissions;

/**
 * Hosts one voice room. It holds the room id, game config and room state, and handles room
 * commands, share results, gift and user-panel callbacks, and exit flows.
 */
@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity  implements
        VoiceRoomOperationListener,
        VoiceRoomSendMessageListener,IDialogViewClickListener,AudioMessageReceiveListener,
        WBGameLauncherStepListener,IRoomCommonCMDObserver,IRoomBlindDateCMDObserver ,UserPanelOptionListener, GiftManagerCallback {
    private AudioRoomFragment roomFragment;
    private V2GameConfig gameConfig;
    private boolean guideShown;
    VoiceRoomBasic voiceRoomBasic=new VoiceRoomBasic();
    public SoundPoolHelper soundPoolHelper;
    UserInfo currentUserInfo;
    AudioCamp audioCamp;
    ShareModel currentShareModel;
    private String roomId;
    private int fromFloat;

    MqttSendManager mqttSendManager;
    private AudioMessageService audioMessageService;
    private boolean exiting = false;
    boolean handleNewIntentFlag = false;
    private boolean exitPeGameFlag;//Pe游戏直接退出判断


    /**
     * Publishes an image feed. Every outcome reports the share result for channel 9, and only
     * onSuccess reports true. Toasts come from the callback itself, so the caller shows nothing.
     */
    private void shareToFeedWithImages(final ShareModel shareModel,
            String url,
            String urlLarge, String content) {
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getInstance()
                .publishFeed(
                        url, urlLarge, content, null, "1", AppRuntimeManager.getClientId(), 0, 0, "4")
                .s0(RxUtil.applySchedulers())
                .s5(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onException(Throwable throwable) {
                        // A null throwable skips the toast, but the failure is still reported
                        // below.
                        if (throwable != null) {
                            showToast(throwable.getMessage());
                            throwable.printStackTrace();
                        }
                        ShareBuilder.reportShareResult(shareModel, "", 9, false, voiceRoomBasic.getRoomUid());
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        showToast(msg);
                        ShareBuilder.reportShareResult(shareModel, "", 9, false, voiceRoomBasic.getRoomUid());
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        showToast(WBContext.getContext().getString(R.string.m_biz_voiceroom_str_auto_2235));
                        ShareBuilder.reportShareResult(shareModel, "", 9, true, voiceRoomBasic.getRoomUid());
                    }
                }));
    }


    /**
     * Text-only version of the image share above. It reports the same way, with channel 9, and
     * true only on success.
     */
    private void shareTextToFeed(final ShareModel shareModel, final String content) {
        mCompositeSubscription.a(HttpBaseApiServiceProvider.getInstance()
                .publishTextFeed(content, null, AppRuntimeManager.getClientId(), "4")
                .s0(RxUtil.applySchedulers())
                .s5(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onException(Throwable throwable) {
                        if (throwable != null) {
                            showToast(throwable.getMessage());
                            throwable.printStackTrace();
                        }
                        ShareBuilder.reportShareResult(shareModel, "", 9, false, voiceRoomBasic.getRoomUid());
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        showToast(msg);
                        ShareBuilder.reportShareResult(shareModel, "", 9, false, voiceRoomBasic.getRoomUid());
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        showToast(WBContext.getContext().getString(R.string.m_biz_voiceroom_str_auto_2235));
                        ShareBuilder.reportShareResult(shareModel, "", 9, true, voiceRoomBasic.getRoomUid());
                    }
                }));
    }



    /**
     * Uses request code 9057, which inviteFriendToGame also uses. A result for that code cannot
     * tell by code alone which screen produced it.
     */
    private void openFeedPublish(ShareModel shareModel, ShareModel.ShareContent share) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type", 5);
        bundle.putString("key_image_url", share.thumbImage);
        bundle.putString("key_url", share.url);
        bundle.putString("key_url_title", share.title);
        bundle.putString("key_url_desc", share.urlText);
        bundle.putSerializable("share_model", shareModel);
        ARouter.i().c("/feed/publish").S(bundle).M(this, 9057);
    }


    /**
     * Replaces whatever is in the room container with a fragment built from the current gameConfig
     * and roomId. Set both before calling this.
     */
    private void initRoomFragment() {
        roomFragment = AudioRoomFragment.newInstance(gameConfig,roomId);
        getSupportFragmentManager().b().x(R.id.audio_room_fragment_layout, roomFragment).m();
    }

    /**
     * Leaves the screen but keeps the room alive in the background. The session is cleared first.
     * The message service is started before finish() so it outlives this activity. A failure to
     * start it is only logged, and the exit continues.
     */
    private void initFloatFunction() {
        clearRoomSession();
        WBLogger.d("===initFloatFunction=voiceRoomBasic=" + (voiceRoomBasic != null));
        if (voiceRoomBasic != null) {
            try {
                startService(new Intent(AudioRoomActivity.this,AudioMessageService.class));
            } catch (Exception e) {
                CrashLogUtil.logException(e);
                e.printStackTrace();
            }
            exitToHome(false);
            // Voice services are unbound only when shouldCloseRoom() says the room itself is
            // ending.
            if (shouldCloseRoom()) {
                unbindVoiceServices();
            }
            prepareExit();
            finish();
        }else {
            // Reached only if voiceRoomBasic was set to null after construction, because the field
            // starts non-null.
            exitRoom2("exit_voice");
        }
    }


    private void showSinglePeGameDialog(@NonNull final AudioPeGameCmdBean cmd){
        // Falls back to the generic name when the config is missing or its game name is empty.
        String gameName = getString(R.string.audio_room_game);
        if(cmd.peGameContainerConfig != null && !TextUtils.isEmpty(cmd.peGameContainerConfig.getGameName())){
            gameName = cmd.peGameContainerConfig.getGameName();
        }
        IWanBaDialogFragment.with(this)
                .setTitleFormat(R.string.audio_game_pe_single_playing_dialog_title,gameName)
                .setTips(R.string.audio_game_pe_single_playing_dialog_tips)
                .setPositiveText(R.string.audio_game_pe_single_playing_dialog_ok)
                .setNegativeText(R.string.audio_game_pe_single_playing_dialog_cancel)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onPositiveClick(String editText, String triggerFrom, Bundle bundle) {
                        trackGameContainerClick("go_play_othergame");
                        dispatchPeGameCmd(cmd);
                    }

                    @Override
                    public void onNegativeClick() {
                        trackGameContainerClick("not_play_othergame");

                    }
                }).show(getSupportFragmentManager(), "ExitSinglePEDialog");
    }
    /**
     * Only scene 3 and scene 1 set a scene. Any other value leaves it unset on the request.
     */
    private void startTurntableQuickPay(int amount,int platform,int scene){
        RequestQuickPayBean quickGoldPayBean = new RequestQuickPayBean();
        quickGoldPayBean.setDiffCount(amount);
        quickGoldPayBean.setPlatform(platform);
        quickGoldPayBean.setOpType(2);
        quickGoldPayBean.setGameSubType("");
        quickGoldPayBean.setDetail("turntable");
        quickGoldPayBean.setSource("live_room");
        if (scene == 3){
            quickGoldPayBean.setScene("giftDou");
        }else if (scene ==1){
            quickGoldPayBean.setScene("giftGold");
        }
        QuickPayManager.startQuickPay(mCompositeSubscription, AudioRoomActivity.this, quickGoldPayBean);
    }


    /**
     * Stores the flag before any dialog, so later reads see the chosen option. Returns true while
     * the dialog is pending. Cancel leaves the user in the room.
     */
    private boolean confirmExitWithPeGame(boolean option){
        exitPeGameFlag = option;
        if(PEGameManager.getInstance().isPlaying()){
            IWanBaDialogFragment.with(this)
                    .setTitle(R.string.m_biz_common_str_auto_1923)
                    .setMessage(R.string.audio_game_pe_single_playing_exit_message)
                    .setPositiveText(R.string.str_ok)
                    .setNegativeText(R.string.str_cancel)
                    .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                        @Override
                        public void onPositiveClick(String editText, String triggerFrom, Bundle bundle) {
                            exitRoomOrFragment(option);
                        }
                        @Override
                        public void onNegativeClick() {

                        }
                    })
                    .show(getSupportFragmentManager(),"exitSinglePE");
            return true;
        }else {
            return exitRoomOrFragment(option);
        }
    }


    /**
     * Returns false when this activity handled the platform itself. Returns true to let the caller
     * handle every other platform. currentShareModel is recorded for all platforms.
     */
    private boolean handleShareModel(ShareModel shareModel) {
        currentShareModel = shareModel;
        switch (shareModel.getPlatform()) {
            case WANBA_CIRCLE:
                dispatchShare(shareModel);
                return false;
            case WANBA_FRIEND:
                inviteFriendToGame(shareModel);
                return false;
            default:
                return true;
        }
    }


    private void inviteFriendToGame(ShareModel shareModel) {
        GameInviteFriendConfig config = new GameInviteFriendConfig();
        config.businessType = 2;
        config.source = 4;
        config.extraMsg = shareModel;
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);
        bundle.putBoolean("is_send_msg", true);
        ARouter.i().c("/selectfriend/gameinvite").S(bundle)
                .M(this, 9057);
    }


    /**
     * Always returns true. If the user panel or gift panel is open, closing them replaces the
     * exit. A later call then performs the exit.
     */
    private boolean exitRoomOrFragment(boolean isExitRoom) {
        if (roomFragment != null) {
            if(isUserPanelShowing()
                    || (roomFragment.giftManager != null && roomFragment.giftManager.isShowing())){
                if (roomFragment.giftManager != null) {
                    roomFragment.giftManager.dismiss();
                }
                dismissUserPanelDialog();
                return true;
            }else {
                exitVoiceWithPermission(isExitRoom);
                return true;
            }
        }else {
            exitVoiceWithPermission(isExitRoom);
            return true;
        }
    }


    /**
     * On upload failure only the loading state is cleared. No share happens and no message is
     * shown.
     */
    private void uploadImageThenShare(String localPath,final int w, final int h){
        showLoading();
        QiniuUtils.upload(localPath, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String key) {
                String thumbUrl = QiniuUtils.getThumbUrl(key);
                String largeUrl = QiniuUtils.getLargeUrl(key);
                uploadRoomImage(thumbUrl, largeUrl, w, h);
            }

            @Override
            public void onFailure(ResponseInfo failInfo) {
                dismissLoading();
            }
        });
    }

    private void confirmToPosition(int code, int confirmType) {
        // Without an MQTT sender the request is dropped silently.
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("toPosition", code);
            params.put("confirmType", confirmType);

            mqttSendManager.send(
                    "confirmToPosition",
                    params);
        }
    }

    /**
     * Assumes gameConfig always carries an MQTT config when it is non-null.
     */
    private void sendTeaseConfig() {
        if (gameConfig != null) {
            MqttUtils.sendRoomMessage(
                    RoomUtils.getRoomTopic(gameConfig.getMqttConf().getTopic()),
                    "teasecfg",
                    "",
                    gameConfig);
        }
    }

    private void showHeadInviteFragment(AudioHeadInviteBean audioHeadInviteBean) {

        // Open web dialogs are dismissed even when the invite turns out to be empty or not for
        // this user.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof WebViewFragmentDialog) {
                    ((WebViewFragmentDialog) fragment).dismissAllowingStateLoss();
                }
            }
        }

        if (audioHeadInviteBean == null || audioHeadInviteBean.getUidList() == null || audioHeadInviteBean.getUidList().size() <= 0) {
            return;
        }

        // Shows at most one invite fragment, for the first entry that matches the current uid,
        // then returns.
        for (int i = 0; i < audioHeadInviteBean.getUidList().size(); i ++) {
            if (!TextUtils.isEmpty(audioHeadInviteBean.getUidList().get(i)) && UserInfoSPManager.getInstance().getUid().equals(audioHeadInviteBean.getUidList().get(i))) {
                AudioRoomHeadInviteFragment audioRoomHeadInviteFragment = new AudioRoomHeadInviteFragment();

                Bundle bundle = new Bundle();
                //房间id
                bundle.putString("roomId", roomId);
                //是否是房主
                bundle.putBoolean("is_owner", isAudioRoomActive());
                //头像邀请bean
                bundle.putSerializable("headInviteData", audioHeadInviteBean);
                audioRoomHeadInviteFragment.setArguments(bundle);
                audioRoomHeadInviteFragment.setListener(AudioRoomActivity.this);
                FragmentTransaction transaction = getSupportFragmentManager().b();
                //通过TAG标识fragment
                transaction.add(audioRoomHeadInviteFragment, "audioRoomHeadInviteFragment");
                transaction.p();
                return ;
            }
        }
    }

    /**
     * Needs currentUserInfo to be set. The id and count are sent as strings.
     */
    private void sendTeaseUse(AudioRoomExpression.TeaseBean teaseBean) {
        if (gameConfig != null) {
            MqttUtils.sendRoomMessage(
                    RoomUtils.getRoomTopic(gameConfig.getMqttConf().getTopic()),
                    "teaseuse",
                    RoomUtils.buildTeaseUse(teaseBean.getId() + "", currentUserInfo.uid, teaseBean.getCount() + ""),
                    gameConfig);
        }
    }

    /**
     * 请求房间计数
     */
    private void requestCounters() {
        // Unlike confirmToPosition, this does not check the sender. Callers must only call it once
        // mqttSendManager exists.
        HashMap<String, Object> params = new HashMap<>();
        params.put("act", "config");

        mqttSendManager.send(
                "counters",
                params);
    }


    private boolean isOnMic(String uid) {
        return findPositionByUid(uid) != null;
    }

    private void mentionUser(String nickname) {
        if (!AudioManagerPermissionUtil.getInstance().isChatForbidden()) {
            showSendPanel();
            sendChatText("@" + nickname);
        }
    }

    // 扩展菜单悬浮窗配置
    static Unit configureExtMenuScope(ScopeHelper.Builder builder) {
        builder.t(R.layout.audio_room_ext_menu_layout);
        builder.l(false);
        builder.r(false);
        return null;
    }

    private void preloadTeaseVoices(AudioRoomExpression expression) {
        // First pass plays each non-empty tease voice URL.
        for (AudioRoomExpression.TeaseBean teaseBean : expression.getTease()) {
            if (!TextUtils.isEmpty(teaseBean.getVoice())) {

                playVoiceUrl(teaseBean.getVoice());
            }
        }

        // Second pass loads each voice into the sound pool. It is keyed by the last path segment,
        // so ".../tease/01.mp3" becomes "01.mp3". Two URLs with the same file name share one
        // entry.
        for (AudioRoomExpression.TeaseBean teaseBean : expression.getTease()) {
            if (!TextUtils.isEmpty(teaseBean.getVoice())) {
                String url = teaseBean.getVoice();
                String[] urlParts = url.split("/");
                String fileName = urlParts[urlParts.length - 1];
                // Loads only when no sound id exists for the name, or the id is 0. Voices already
                // loaded are not loaded again.
                if (soundPoolHelper.soundIds == null || soundPoolHelper.soundIds.size() == 0
                        || soundPoolHelper.soundIds.get(fileName) == null
                        || soundPoolHelper.soundIds.get(fileName) == 0) {
                    soundPoolHelper.load(AudioRoomActivity.this, fileName,
                            WBStorageDirectoryManager.getVoiceFilePath(fileName));
                }
            }
        }
    }

    /**
     * 房主离开房间确认弹窗
     */
    private void showOwnerLeaveDialog(){
        // The left button only closes the floating window and the dialog, and the room stays
        // joined. The right button exits, and the reason depends on whether the room is active.
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, getResources().getString(R.string.audio_out_room_owner), "",
                getResources().getString(R.string.m_biz_voiceroom_str_auto_2218), getResources().getString(R.string.m_biz_voiceroom_str_auto_2221));
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                closeFloatingWindow();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (isAudioRoomActive()){
                    exitRoom2("compere_close_room");
                }else {
                    exitRoom2("exit_voice");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    private int countOnMicUsers() {
        int count = 0;
        // Counts occupied seats in the first camp only. Returns 0 if any level is missing or
        // empty.
        if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0 &&
                audioCamp.camps.get(0) != null && audioCamp.camps.get(0).positions != null) {
            ArrayList<AudioCamp.Position> list = audioCamp.camps.get(0).positions;
            for (int i = 0; i < list.size(); i ++) {
                if (list.get(i).user != null) {
                    count ++;
                }
            }
        }
        return count;
    }


    private void trackGameContainerClick(String action){
        new SensorsAnalyticsUitl.Helper().click()
                .page("live_room")
                .module("game_container")
                .button(action)
                .track(this);
    }

    private void trackInviteGetVoiceClick(String action){
        new SensorsAnalyticsUitl.Helper().click()
                .page("live_room")
                .button(action)
                .module("invite_getvoice")
                .track(this);
    }

    /**
     * 显示红包雨 fragment
     */
    private void showRedPacketRainFragment(String roomId, String bizTypeCode,int type,String codeNumber) {
        AudioRedPacketRainFragment audioRedPacketRainFragment = AudioRedPacketRainFragment.newInstance(roomId, bizTypeCode,type, codeNumber);
        audioRedPacketRainFragment.setListener(AudioRoomActivity.this);
        FragmentTransaction transaction = getSupportFragmentManager().b();
        transaction.add(audioRedPacketRainFragment, "audioRedPacketRainFragment");
        transaction.p();
    }
    private void updateRoomFragmentState(){
        if(roomFragment != null && roomFragment.isAdded()){
            roomFragment.updateState(1);
        }
    }

    private WBUserPanelDialogFragment getUserPanelDialog(){
        return (WBUserPanelDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("WBUserPanelDialogFragment");
    }

    /**
     * Re-enters a reused activity for a possibly different room. The intent must carry
     * game_config, because its room info is overwritten below.
     */
    private void handleNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        WBLogger.d("AudioMessageRoomActivity--------handleNewIntent");
        //重新设置退出标志
        exiting = false;
        handleNewIntentFlag = false;
        this.gameConfig = (V2GameConfig) intent.getSerializableExtra("game_config");
        roomId = intent.getStringExtra("room_id");
        // The service gets the new room id before reconnecting, so it does not keep reporting the
        // old room.
        if(audioMessageService != null){
            audioMessageService.setRoomId(roomId);
        }
        this.fromFloat = intent.getIntExtra("from_float", 0);

        // The config's room info is replaced with one holding only the room id.
        V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
        roomInfo.setRoomId(roomId);
        gameConfig.setRoomInfo(roomInfo);

        // Room id, last room id, voice room id and game type are persisted before
        // initConnection().
        UserInfoSPManager.getInstance().setRoomId(roomId);
        UserInfoSPManager.getInstance().setLastRoomId(roomId);
        UserInfoSPManager.getInstance().setVoiceRoomId(roomId);
        UserInfoSPManager.getInstance().setGameTypeId(gameConfig.getGameConf().getGameTypeId());
        initConnection();
        // Arriving from the recommendation page joins over MQTT directly. Every other entry goes
        // through the message service.
        if(TextUtils.equals(intent.getStringExtra("from_recommend"),"endRecommend")){
            //从推荐房页面过来
            joinRoomViaMqtt(fromFloat,"");
        }else {

            bindMessageService();
        }
    }


    private void refreshRoomInfo() {
        // Updates the fragment only once it is attached. Room counters are requested only for an
        // active room.
        if(roomFragment != null && roomFragment.isAdded()){
            roomFragment.updateRoomBasic(voiceRoomBasic);
        }
        if(isAudioRoomActive()){
            requestCounters();
        }
    }

    @Override
    public void onHqStatus(HQBean hqBean) {
        // Stored on the shared profile manager, so it outlives this activity.
        AudioProfileManager.getInstance().hqStatus = hqBean.status;
    }
    @Override
    public void onImageClick() {
        hideInput();
        // Picking an image happens only when isEditAllowed() returns false. Otherwise a toast is
        // shown and the chat status is sent.
        if (isEditAllowed()) {
            ToastManager.show(WBContext.getContext().getString(R.string.m_biz_voiceroom_str_auto_2233));
            sendChatStatus();
        } else {
            selectAndCompressImage();
        }
    }

    @Override
    public void onLotteryResult(LotteryResultBean value) {
        // A null result shows nothing.
        if (value == null) {
            return;
        }
        LotteryMachineDialogFragment.Companion.newInstance(value).show(AudioRoomActivity.this.getSupportFragmentManager(), "LotteryMachineDialogFra"); }

    public void onRoomClosed(RoomCloseTip value) {
        // Cached chat is cleared first. exiting is set only when a close tip is present, but
        // services are unbound and room state is reset in every case.
        AudioFloatServiceGChatCacheUtil.getInstance().clear();
        if (Validator.isNotNull(value)) {
            exiting = true;
        }
        unbindVoiceServices();
        stopService(new Intent(this, SelectVoicePlayService.class));
        resetRoomState();
        if(roomFragment != null){
            roomFragment.onRoomClosed();
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
