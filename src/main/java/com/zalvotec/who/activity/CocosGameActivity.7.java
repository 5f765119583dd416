package com.zalvotec.who.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.common.util.VolumeUtil;
import com.zalvotec.common.widget.DragView;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttMessageEvent;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.common.util.RecentsTaskUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.listener.ShowDanmakuListener;
import com.zalvotec.sdk.psm.hybrid.handler.KeyboardHandler;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceLeaveChannelEvent;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.redpacket.IRedpacketViewUserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.redpacket.RedPackageLayout;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.App;
import com.zalvotec.who.R;
import com.zalvotec.who.anim.CocosLoadingLayout;

import de.greenrobot.event.EventBus;
import io.agora.rtc.RtcEngine;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;
import rx.subscriptions.CompositeSubscription;

@Route(path = "/cocosgame/enter")
@RuntimePermissions
public class CocosGameActivity extends Cocos2dxActivity implements CompoundButton.OnCheckedChangeListener,
        IMqttMessageReceiver, DialogFragmentCallback, IDialogViewClickListener, KeyboardHandler.OnKeyboardHandlerListener,
        SendMessageListener, MessageObserver, IRedpacketViewUserInfo, GiftManagerCallback, ShowDanmakuListener {

    private static final int DEFAULT_REQUEST_CODE = 100;
    /**
     * Static, so it is shared across instances. onStop reads it to decide whether to tear the room
     * down.
     */
    public static boolean chatBubbleShowing = false;

    private static CocosGameActivity instance;
    private final Gson gson = WBGson.getGson();
    private GiftManager giftManager;
    public CompositeSubscription subscriptions = new CompositeSubscription();
    private V2GameConfig gameConfig;
    Connection mqttConnection;
    private Map<String, String> extraParams;
    private Map<String, String> blockedUsers;
    private long channelId;
    private boolean isCheckPermission;
    ObjectAnimator animator;
    DragView dragView;
    private int lastRequestCode;
    RoomContainer roomContainer;
    private PayAlertManager payAlertManager;
    private FrameLayout chatFrame;
    private String gameMode2;
    private Handler handler;
    private DanmuConfig danmuConfig;
    private WBDanmakuView danmakuView;
    KeyboardHandler keyboardHandler;
    private CocosLoadingLayout loadingLayout;
    private PermissionGuardDialog permissionDialog;
    private WBLiveEngine liveEngine;
    private RtcEngine rtcEngine;
    private RedPackageLayout redPackageLayout;
    /**
     * Starts true, so the first onResume only clears it. Every later onResume calls
     * notifyGameResume(1).
     */
    private boolean delayActionsBlocked = true;
    public boolean isResumed = false;
    protected boolean cocosJsEngineLoaded = false;

    public boolean isCleanedUp = false;
    private CocosChatBubble chatBubble;
    private String bannerText;
    private int joinSubType = 0;
    private boolean isReady;
    /**
     * Final so onStop can always detach this same handler from liveEngine.
     */
    private final MWBRtcEventHandler rtcEventHandler = new MWBRtcEventHandler();

    /**
     * Clears the cached game ext and room so a later launch does not reuse them, then asks
     * AppRuntimeManager to kill the current process.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingLayout.releaseContext();
        UserInfoSPManager.getInstance().setCocosGameExt(null);
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        setGameStarted(false);
        cocosJsEngineLoaded = false;
        instance = null;
        if (giftManager != null) {
            giftManager.releaseGiftViews();
        }
        if (payAlertManager != null) {
            payAlertManager.clear();
            payAlertManager = null;
        }
        AppRuntimeManager.killCurrentProcess();
        if (redPackageLayout != null) {
            redPackageLayout.unregisterListeners();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Barrage and barrage-config messages are consumed here. Anything else on a user topic is
     * forwarded to the game as topic-wrapped JSON. A barrage with a null body falls through to
     * that forwarding.
     */
    public void onEventBackgroundThread(MqttMessageEvent event) {
        MqttRevMessage msg = WBGson.getGson().fromJson(event.getPayload(), MqttRevMessage.class);
        if (TextUtils.equals(msg.cmd, "barrage")) {//弹幕
            if (msg.body != null) {
                showDanmu(msg.getBody(Danmu.class));
                return;
            }
        } else if (TextUtils.equals(msg.cmd, "barrageClientConf")) {//配置弹幕参数
            danmuConfig = msg.getBody(DanmuConfig.class);
            danmakuView.setDanmuConfig(danmuConfig);
            return;
        }
        if (event.getTopic().startsWith(MqttManager.getUserTopicPrefix())) {
            final String message = MqttUtils.buildTopicMessageJson(event.getTopic(), msg.getCocosMessage());
            dispatchMqttPrivate(message);
        }
    }

    /**
     * The type is stored in lastRequestCode before the switch, including unhandled types. Case 6
     * swaps to the stop image and stops the animator but leaves the view visible.
     */
    public void onEventMainThread(MusicEvent event) {
        lastRequestCode = event.getType();
        switch (event.getType()) {
            // 打开
            case 4:
                dragView.setImageResource(R.drawable.music_player);
                dragView.setVisibility(View.VISIBLE);
                // Starting only when idle avoids restarting the rotation on repeated open events.
                if (!animator.isRunning()) {
                    animator.start();
                }
                break;
            // 关闭
            case 9:
            case 7:
                dragView.setVisibility(View.GONE);
                animator.end();
                // Animator.pause exists only from API 19, so older devices just end the animation.
                if (Build.VERSION.SDK_INT >= 19) {
                    animator.pause();
                }
                break;
            case 6:
                dragView.setImageResource(R.drawable.music_stop);
                animator.end();
                if (Build.VERSION.SDK_INT >= 19) {
                    animator.pause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false; //let system to handle back event
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // In a mini game with room mode 1, volume is adjusted through VolumeUtil and the key
            // is consumed, so the system does not change it a second time. Otherwise only the
            // state is reported and super handles the key.
            if (isMiniGame() && getRoomMode() == 1) {
                VolumeUtil.adjustVolume(this, 1, 1);
                String json = VolumeUtil.updateVolumeState(this, 1, 0);
                notifySoundSwitch(json);
                return true;
            } else {
                String json = VolumeUtil.updateVolumeState(this, 0, 0);
                notifySoundSwitch(json);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (isMiniGame() && getRoomMode() == 1) {
                VolumeUtil.adjustVolume(this, 1, 2);
                String json = VolumeUtil.updateVolumeState(this, 1, 0);
                notifySoundSwitch(json);
                return true;
            } else {
                String json = VolumeUtil.updateVolumeState(this, 0, 0);
                notifySoundSwitch(json);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Most commands act only when cd is "0". roominfo, matchInfo, sendGift, joinRoom and
     * clientMemberId are handled whatever cd holds. After the per-command handling, barrage and
     * user-topic dispatch are repeated on the handler's thread.
     */
    @Override
    public void onMessageArrived(final String topic, final MqttRevMessage msg) {
        WBLogger.d("message : " + msg.getCocosMessage());
        if (TextUtils.equals(msg.cmd, "roomChannelId") && TextUtils.equals(msg.cd, "0")) {
            try {
                JSONObject jsonObj = new JSONObject(msg.getBodyString());
                // On a missing or non-numeric chId, channelId keeps its previous value.
                channelId = jsonObj.getLong("chId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.equals(msg.cmd, "gChat") && TextUtils.equals(msg.cd, "0")) {
            handleChatMessage(msg);
        }

        if (TextUtils.equals(msg.cmd, "flower") && TextUtils.equals(msg.cd, "0")) {
            String strMsg = msg.getBodyString();
            if (Validator.isNotEmpty(strMsg)) {
                try {
                    JSONObject jsonMsgObj = new JSONObject(strMsg);
                    String fileName = jsonMsgObj.getString("fileName");
                    int birthrate = Integer.parseInt(jsonMsgObj.getString("birthrate"));
                    roomContainer.showFlowerEffect(this, chatFrame, fileName, birthrate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // friend requests need no handling here
        if (TextUtils.equals(msg.cmd, "addfriend") && TextUtils.equals(msg.cd, "0")) {

        }

        if (TextUtils.equals(msg.cmd, "kick") && TextUtils.equals(msg.cd, "0")) {
            try {
                JSONObject jsonMsgObj = new JSONObject(msg.getBodyString());
                if (jsonMsgObj.has("desc")) {
                    showToast(jsonMsgObj.getString("desc"));
                }
                if (isMiniGame()){
                    WBLogger.d("==========leave channel====  cocos kick====");
                    RxBus.get().post(new CocosVoiceLeaveChannelEvent(true));//退出频道
                    RxBus.get().post(new CocosVoiceEvent(null, false, false));//关闭声音ui
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.equals(msg.cmd, "tip") && TextUtils.equals(msg.cd, "0")) {
            try {
                JSONObject jsonMsgObj = new JSONObject(msg.getBodyString());
                if (jsonMsgObj.has("text")) {
                    showToast(jsonMsgObj.getString("text"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.equals(msg.cmd, "song") && TextUtils.equals(msg.cd, "0")) {
            try {
                JSONObject jsonMsgObj = new JSONObject(msg.getBodyString());
                String songUrl = jsonMsgObj.getString("songUrl");
                roomContainer.playMusicWithButton(this, songUrl, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.equals(msg.cmd, "clientMemberId") && liveEngine != null) {
            try {
                JSONObject obj = new JSONObject(msg.getBodyString());
                JSONObject memberIdMap = obj.getJSONObject("memberIdMap");
                // Gson yields a raw Map with string keys and values, taken from memberIdMap.
                Map map = gson.fromJson(memberIdMap.toString(), new TypeToken<Map<String, String>>() {
                }.getType());
                liveEngine.setExtras(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.equals(msg.cmd, "roominfo")) {
            try {
                JSONObject obj = new JSONObject(msg.getBodyString());
                // The map is created lazily and cleared on each roominfo, so it reflects only the
                // latest seating. Positions without a user are skipped. A missing sid gives the
                // key "", and duplicate sids keep the last uid.
                if (extraParams == null) {
                    extraParams = new ConcurrentHashMap<>();
                }
                extraParams.clear();
                JSONArray arr = obj.getJSONArray("positions");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    if (item.has("user")) {
                        String key = item.optString("sid");
                        String value = item.getJSONObject("user").optString("uid");
                        extraParams.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }

        if (TextUtils.equals(msg.cmd, "matchInfo")) {
            try {
                JSONObject obj = new JSONObject(msg.getBodyString());
                // The map is keyed by array index as a string: players ["a","b"] gives
                // {"0":"a","1":"b"}. It is rebuilt on every matchInfo. gameMode2 is set from
                // config.voiceStatus, or "" when that key is absent.
                if (blockedUsers == null) {
                    blockedUsers = new ConcurrentHashMap<>();
                }
                blockedUsers.clear();
                JSONArray arr = obj.getJSONArray("players");

                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        String value = arr.getString(i);
                        blockedUsers.put(String.valueOf(i), value);
                    }
                }
                if (obj.has("config")) {
                    JSONObject group = obj.getJSONObject("config");
                    if (group != null) {
                        gameMode2 = group.optString("voiceStatus");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }

        if (TextUtils.equals(msg.cmd, "sendGift")) {
            GiftBean giftBean = WBGson.getGson().fromJson(msg.getBodyString(), GiftBean.class);
            // A gift sent by the current user is dropped unless it is a box gift. All other gifts
            // reach giftManager.
            if (giftBean.getFromUid().equals(UserInfoSPManager.getInstance().getUserId())) {
                if (!giftBean.isBoxGift()) {
                    return;
                }
            }
            giftManager.receiveGift(giftBean);
        }

        if (TextUtils.equals(msg.cmd, "joinRoom")) {
            try {
                JSONObject onJoinInfo = new JSONObject(msg.getBodyString());
                // If subType is missing, joinSubType keeps its previous value, which is 0 before
                // any joinRoom.
                joinSubType = onJoinInfo.getInt("subType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The runnable captures the final topic and msg. Unlike the background-thread path, its
        // config branch tolerates a null danmakuView.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(msg.cmd, "barrage")) {//弹幕
                    if (msg.body != null) {
                        showDanmu(msg.getBody(Danmu.class));
                        return;
                    }
                } else if (TextUtils.equals(msg.cmd, "barrageClientConf")) {//配置弹幕参数
                    danmuConfig = msg.getBody(DanmuConfig.class);
                    if (danmakuView != null) {
                        danmakuView.setDanmuConfig(danmuConfig);
                    }
                    return;
                }

                if (topic.startsWith(MqttManager.getUserTopicPrefix())) {
                    final String message = MqttUtils.buildTopicMessageJson(topic, msg.getCocosMessage());
                    dispatchMqttPrivate(message);
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        CrashLogUtil.d("onNewIntent", "1");
        // setIntent must come before inject so ARouter reads extras from the new intent. Without
        // the config extra, the previous gameConfig is kept; the game load restarts either way.
        setIntent(intent);
        ARouter.getInstance().inject(this);
        if (intent != null && intent.getStringExtra("com.zalvotec.who.gameConfigStr") != null) {
            CrashLogUtil.d("onNewIntent", "2");
            initGameConfig(intent);
        }
        startGameLoad();
    }

    @Override
    protected void onPause() {
        WBLogger.d("onPause");
        super.onPause();
        App.getInstance5().isReady = true;

        isResumed = false;
        // The danmaku view is paused only for input box style 2 or 3, matching the resume check in
        // onResume.
        if (gameConfig != null &&
                (2 == gameConfig.getGameConf().getInputBoxStyle()
                        || 3 == gameConfig.getGameConf().getInputBoxStyle())) {
            if (danmakuView != null && danmakuView.a()) {
                danmakuView.pause();
            }
        }

        // The open keyboard is closed and recorded as a pending "action_key_board" action. This is
        // skipped while finishing, since nothing will resume.
        if (keyboardHandler != null && keyboardHandler.isShowing() && !isFinishing()) {
            keyboardHandler.dismiss();
            putPendingAction("action_key_board", null);
        }
    }

    /**
     * A plain denial re-requests through the generated dispatcher and logs a reject with an empty
     * never-ask flag.
     */
    @OnPermissionDenied("android.permission.RECORD_AUDIO")
    void onRecordAudioDenied() {
        CocosGameActivityPermissionsDispatcher.showVoiceWithPermissionCheck(this);
        SensorsAnalyticsUitl.trackPermissionResult(this, "mic", "normal", "reject", "");
    }

    @OnNeverAskAgain("android.permission.RECORD_AUDIO")
    void onRecordAudioNeverAskAgain() {
        // Returning early keeps repeated never-ask callbacks from stacking guide dialogs.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        List<PermissionGroup> groupList = new ArrayList<>();
        groupList.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        permissionDialog = PermissionGuardDialogUtil.showNeverAskAgainGuideWithClose(this, groupList, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                // Closing the guide allows a fresh permission check later.
                isCheckPermission = false;
            }
        });
        SensorsAnalyticsUitl.trackPermissionResult(this, "mic", "normal", "reject", "yes");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        CocosGameActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

        // isCheckPermission is cleared on every result, granted or not.
        isCheckPermission = false;
        WBLogger.d("TEST---onRequestPermissionsResult-isCheckPermission:" + isCheckPermission);
    }

    @Override
    protected void onResume() {
        WBLogger.d("onResume");
        super.onResume();
        if (gameConfig != null &&
                (2 == gameConfig.getGameConf().getInputBoxStyle()
                        || 3 == gameConfig.getGameConf().getInputBoxStyle())) {
            if (danmakuView != null && danmakuView.a()) {
                danmakuView.c();
            }
        }

        WBLogger.d("isFirstResume:" + delayActionsBlocked);
        if (!delayActionsBlocked) {
            notifyGameResume(1);
        } else {
            delayActionsBlocked = false;
        }
        UserInfoSPManager.sReady = true;

        // Audio is routed to the speaker only while an RTC engine exists and no wired headset is
        // plugged in.
        if (rtcEngine != null) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if(!am.isWiredHeadsetOn())
            {
                am.setSpeakerphoneOn(true);
            }
            WBLogger.d("isSpeakerphoneOn:" + am.isSpeakerphoneOn()
                    + ",isMicrophoneMute" + am.isMicrophoneMute()
                    + ",mode:" + am.getMode());

        }
        isResumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If MainActivity is not alive, the app restarts through SplashActivity and the process is
        // killed. The remaining onStart steps still run afterwards.
        if (!ActivityManager.getInstance().isClassLive(MainActivity.class)) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
            AppRuntimeManager.killCurrentProcess();
        }
        WanbaAudioManager.getInstance().onSceneStart(4);
        // The subscriptions are published globally while started. onStop withdraws them only if
        // the global slot still points here.
        GlobalParamsManager.subscriptions = subscriptions;
        WBLogger.d("onStart");
        WBLogger.d("COCOSGAME_STARTED:" + chatBubbleShowing);
        hideTitle();
        RecentsTaskUtils.setActivityExcludeFromRecents(false, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissWebDialogs();
        // The subscriptions are cleared only if they are still this activity's own. This avoids
        // nulling a set that another screen published after this one's onStart.
        if (GlobalParamsManager.subscriptions == subscriptions) {
            GlobalParamsManager.subscriptions = null;
        }
        if (redPackageLayout != null) {
            redPackageLayout.unregisterListeners();
        }
        WanbaAudioManager.getInstance().onSceneStop(4);
        // The mic is switched off on stop, except in a mini game whose bannerText is "1". That is
        // the same condition that keeps the live engine alive below.
        if (isMiniGame()) {
            if (TextUtils.isEmpty(bannerText) || !TextUtils.equals(bannerText, "1")) {
                setLiveMicEnabled(false);
            }
        } else {
            setLiveMicEnabled(false);
        }
        // Only groupId and chId are stripped from the cached game ext; other keys are kept.
        // Unparseable JSON is left as stored.
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getCocosGameExt())) {
            String ext = UserInfoSPManager.getInstance().getCocosGameExt();
            try {
                JSONObject o = new JSONObject(ext);
                o.remove("groupId");
                o.remove("chId");
                UserInfoSPManager.getInstance().setCocosGameExt(o.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        UserInfoSPManager.getInstance().setToUid("");
        // Full teardown runs only when chatBubbleShowing is false. While the bubble is up, the
        // MQTT receiver, event-bus registrations, voice engine and room cache all survive the
        // stop.
        if (!chatBubbleShowing) {
            applyScreenOrientation();
            handler.removeCallbacksAndMessages(null);
            if (liveEngine != null) {
                rtcEventHandler.pendingTasks = null;
                liveEngine.removeEventHandler(rtcEventHandler);
            }
            try {
                RxBus.get().unregister(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().unregister(this);
            dragView.setVisibility(View.GONE);
            clearRoomCache();
            stopCocosGame();
            releaseDanmakuView();
            // A bannerText of "1" keeps the live engine running: only this activity's reference is
            // dropped. Otherwise the engine is released and bannerText is reset, so the next stop
            // disables the mic again.
            if (!TextUtils.isEmpty(bannerText) && TextUtils.equals(bannerText, "1")) {
                liveEngine = null;
            } else {
                releaseLiveEngine();
                bannerText = null;
            }
            unsubscribeTopic(gameConfig.getMqttConf().getTopic());
            if (mqttConnection != null) {
                mqttConnection.removeReceiver(this);
            }
            disconnectCurrent();
            if (loadingLayout != null) {
                loadingLayout.hide();
            }
            if (gameConfig != null && gameConfig.getGameConf() != null && gameConfig.getGameConf().getRecvPrivateChat() == 1) {
                DBModule.getInstance().unregisterMessageObserver(this);
            }
            if (chatBubble != null) {
                chatBubble.release();
            }
            clearPendingState();
            // Set only once the full teardown has run.
            isCleanedUp = true;
            CurrentActivityInfoMmkvManager.resetPageInfo();
            RecentsTaskUtils.setActivityExcludeFromRecents(true, this);
        }
        if (giftManager != null) {
            giftManager.onGiftPanelClosed();
        }
        // Pet games schedule local pushes on every stop, whether or not the teardown above ran.
        if (gameConfig != null && gameConfig.getGameConf() != null &&
                gameConfig.getRoomInfo() != null &&
                gameConfig.getRoomInfo().getGameType() == GameUtils.GAME_TYPE.PET.getValue()) {
            scheduleLocalPushes();
        }
        isReady = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        String json = WBGson.getGson().toJson(VolumeUtil.saveVolumeSettings(this));
        notifySoundSwitch(json);
        // Volume state is reported on every focus change. Delayed actions run only when focused
        // and already resumed, because focus alone can change while paused.
        if (hasFocus && isResumed) {
            handleDelayActions();
        }
    }

    /**
     * The JSON is built on the GL thread before notifying the game. With a null uid, org.json
     * drops the key and "{}" is sent.
     */
    protected void sendBarrageClick(final String uid) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("uid", uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyJs("COCOS_CLICKBARRAGE_RESULT", obj.toString());
            }
        });

    }

}
