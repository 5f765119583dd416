/*
 * Runs one voice call as a foreground service. onCreate restores the cached relation config,
 * channel id and peer id, and hooks into voice engine events, chat messages, RxBus, logout and a
 * delay-finish timer. Local actions (sendCallRequest, cancelCall, endCall, invitePeer) send
 * numbered commands through CommunicationMqttUtil, while incoming chat commands and engine events
 * drive the same transitions from the other side. Ending paths call finishCall and start
 * DelayFinishUtil; its onFinished then runs releaseCall, which resets the shared status and stops
 * the service. Phone and environment status live in the CommunicationStatusManager singleton and
 * are read and written throughout, together with the finished flag and the callback list.
 */
package com.drarilor.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.drarilor.CommunicationMessageCallBack;
import com.drarilor.PhoneActivity;
import com.drarilor.bean.CommunicationBinder;
import com.drarilor.util.DelayFinishUtil;
import com.drarilor.util.PhoneTimeUtil;
import com.drarilor.view.VoiceFloatView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiverByChatTopic;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.sdk.psm.logout.LogoutObserver;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import com.zalvotec.sdk.psm.netphone.bean.RelationVoiceConfig;
import com.zalvotec.sdk.psm.netphone.event.CloseMessageVoice;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationCacheDataManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.netphone.util.CommunicationMqttUtil;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voice.wbrtc.WBRtcEventHandler;
import com.zalvotec.who.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationService extends Service implements ChatMessageReceiverByChatTopic, LogoutObserver, DelayFinishUtil.OnDelayFinishListener {

    /**
     * Class log tag
     */
    private static final String TAG = CommunicationService.class.getSimpleName();
    private static final int NOTIFICATION_ID = 12321;
    private WBLiveEngine liveEngine;
    private Connection connection;
    /**
     * Listeners told of accept, hang-up, cancel, error, end and finish events; addCallBack rejects
     * duplicates, so each listener hears an event once.
     */
    private List<CommunicationMessageCallBack> callBacks;
    private RelationVoiceConfig relationConfig;
    /**
     * Restored from the cache in onCreate and cleared by releaseCall; passed with each command
     * sent through CommunicationMqttUtil.
     */
    private String voiceChannelId;
    /**
     * Also replaced by invitePeer; onUserJoined and onUserOffline compare it as a string with the
     * engine uid.
     */
    private String peerId;
    private VoiceFloatView floatView;
    private Vibrator vibrator;
    /**
     * Both start false in onCreate; acceptCall applies speakerOn to the engine again when the call
     * is accepted.
     */
    private boolean speakerOn;
    private boolean micEnabled;
    /**
     * Time of the last handled float view click, used for the one-second debounce in
     * showFloatView.
     */
    private long lastClickTime;
    /**
     * onUserJoined and onUserOffline post their work here so that the status checks and UI calls
     * run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Looping wait tone; non-null only between playWaitingVoice and stopWaitingVoice.
     */
    private MediaPlayer ringPlayer;
    /**
     * Volatile, so writes from synchronized methods are seen by reads in engine and chat
     * callbacks. finishCall and releaseCall set it true; onCreate, onBind and onStartCommand reset
     * it to false.
     */
    private volatile boolean finished = false;
    /**
     * Registered with the engine in onCreate and removed in onDestroy.
     */
    WBRtcEventHandler rtcEventHandler = new WBRtcEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (CommunicationStatusManager.getInstance().getPhoneStatus() == 2) {
                liveEngine.setEnableSpeakerphone(false);
                liveEngine.muteLocalAudioStream(true);
            } else {
                // With user status 1 and phone status 1, the speaker turns on and the wait tone
                // loops until acceptCall, an ending path or onDestroy calls stopWaitingVoice.
                if (relationConfig != null && relationConfig.getUserStatus() == 1) {
                    if (CommunicationStatusManager.getInstance().getPhoneStatus() == 1) {
                        liveEngine.setEnableSpeakerphone(true);
                        playWaitingVoice();
                    }
                }
            }
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Auto-accepts only when the environment is closed, phone status is 1, user
                    // status is 1 and the joined uid matches peerId as text, so uid 42 matches
                    // peerId "42".
                    if (CommunicationStatusManager.getInstance().isEnvironmentClosed() && CommunicationStatusManager.getInstance().getPhoneStatus() == 1 && TextUtils.equals(peerId, String.valueOf(uid))) {
                        if (relationConfig != null && relationConfig.getUserStatus() == 1) {
                            acceptCall();
                        }
                    }
                }
            });
        }

        @Override
        @SuppressLint("StringFormatMatches")
        public void onUserOffline(final int uid, final int reason) {
            WBLogger.d("onUserOffline()  uid:" + uid + "  reason:" + reason);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reason 1 with environment status 3 ends the call whichever uid left. The
                    // holding time is saved as a hint for peerId, endCall sends 2013, and
                    // callbacks get onCallEnded.
                    if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 3 && reason == 1) {
                        WBLogger.d("---sendWeakMessage--2");
                        BattleGameUtil.saveWeakHint(String.format(getString(R.string.str_phone_holding_time, PhoneTimeUtil.getInstance().getCurrentTime())), peerId);
                        endCall();
                        if (callBacks != null) {
                            for (CommunicationMessageCallBack back : callBacks) {
                                back.onCallEnded(uid, reason);
                            }
                        }
                    } else {
                        // Reason 0 counts only for the peer's uid. Callbacks hear onCallHangUp
                        // unless the call is finished; at phone status 2 endCall sends 2013, and
                        // at status 1 the engine is left without sending any command.
                        if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 3 && reason == 0 && TextUtils.equals(String.valueOf(uid), peerId)) {
                            if (callBacks != null && !finished) {
                                for (CommunicationMessageCallBack back : callBacks) {
                                    back.onCallHangUp();
                                }
                            }
                            if (CommunicationStatusManager.getInstance().getPhoneStatus() == 2 && !finished) {
                                endCall();
                            } else if (CommunicationStatusManager.getInstance().getPhoneStatus() == 1) {
                                finishCall();
                                DelayFinishUtil.getInstance().start();
                            }
                        }
                    }
                }
            });
        }

    };

    /**
     * Leaves and releases the engine but keeps the status values, ids and the service itself;
     * teardown waits for DelayFinishUtil to call onFinished.
     */
    private synchronized void finishCall() {
        finished = true;
        stopWaitingVoice();
        liveEngine.leaveRoom("");
        liveEngine.release();
    }

    /**
     * Full reset: zeroes both status values, drops the config and ids, clears the cache, marks the
     * call finished and stops the service.
     */
    private synchronized void releaseCall(boolean isResetEnvironment) {
        stopWaitingVoice();
        CommunicationStatusManager.getInstance().setPhoneStatus(0);
        CommunicationStatusManager.getInstance().setEnvironmentStatus(0);
        liveEngine.leaveRoom("");
        liveEngine.release();
        relationConfig = null;
        peerId = null;
        voiceChannelId = null;
        CommunicationCacheDataManager.getInstance().clear();
        finished = true;
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        WBLogger.d("onBind()");
        // Binding again after finishCall makes isFinished report false.
        finished = false;
        return new CommunicationBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WBLogger.d("onCreate()");
        finished = false;
        // Lets handleCocosVoice receive events; undone first in onDestroy.
        RxBus.get().register(this);
        CommunicationServiceProxy.getInstance().bindService(this);
        initChatConnection();
        this.speakerOn = false;
        this.micEnabled = false;
        liveEngine = WBLiveEngine.getInstance();
        liveEngine.addEventHandler(rtcEventHandler);
        callBacks = new ArrayList<>();
        // The state comes from the cache, so the service continues whatever call data was stored
        // before it started; releaseCall clears that cache.
        relationConfig = CommunicationCacheDataManager.getInstance().getRelationConfig();
        voiceChannelId = CommunicationCacheDataManager.getInstance().getVoiceChannelId();
        peerId = CommunicationCacheDataManager.getInstance().getToUid();
        // Only user status 1 joins the channel at creation; otherwise the join waits for
        // sendCallRequest, which calls initVoiceEngine.
        if (relationConfig != null && relationConfig.getUserStatus() == 1) {
            initVoiceEngine();
        }

        startForegroundNotice();
        RxBus.get().post(new CloseMessageVoice());
        LogoutManager.getInstance().subscribeLogoutObserver(this);
        DelayFinishUtil.getInstance().addListener(this);
        // start(2) here is paired with stop(2) in onDestroy.
        WanbaAudioManager.getInstance().start(2);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WBLogger.d("onDestroy()");
        RxBus.get().unregister(this);
        stopWaitingVoice();
        CommunicationServiceProxy.getInstance().unbindService();
        ChatMessageReceiver.getInstance().removeListener(this);
        liveEngine.leaveRoom("");
        liveEngine.release();
        liveEngine.removeEventHandler(rtcEventHandler);
        // Once nulled, setMute and setSpeakerOn skip the engine call, because they check for null.
        liveEngine = null;
        stopForeground(true);
        // Zeroed here as well as in releaseCall, so destruction without onFinished still resets
        // the shared status.
        CommunicationStatusManager.getInstance().setPhoneStatus(0);
        CommunicationStatusManager.getInstance().setEnvironmentStatus(0);
        LogoutManager.getInstance().unsubscribeLogoutObserver(this);
        DelayFinishUtil.getInstance().removeListener(this);
        DelayFinishUtil.getInstance().stop();
        WanbaAudioManager.getInstance().stop(2);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WBLogger.d("onStartCommand()");
        finished = false;
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    public void setMute(boolean isMute) {
        this.micEnabled = !isMute;
        if (liveEngine != null) {
            liveEngine.muteLocalAudioStream(isMute);
        }
    }

    public void setSpeakerOn(boolean isChecked) {
        this.speakerOn = isChecked;
        if (liveEngine != null) {
            liveEngine.setEnableSpeakerphone(speakerOn);
        }
    }

    public void sendCallRequest() {
        if (!finished) {
            // Phone status 2 is set before initVoiceEngine, so onJoinChannelSuccess sees 2 and joins
            // with the mic muted and the speaker off.
            stopWaitingVoice();
            // 2011 goes to the peer; the same number arriving in onChatMessage calls acceptCall on
            // this side.
            CommunicationMqttUtil.sendCommunicationCmd(2011, voiceChannelId, 0, peerId);
            CommunicationStatusManager.getInstance().setPhoneStatus(2);
            initVoiceEngine();
            CommunicationStatusManager.getInstance().setEnvironmentStatus(3);
        }
    }

    /**
     * Vibrates 500 ms, shows the cancel toast and sends 2014; then, like endCall and
     * handleCallError, it calls finishCall and starts the delay timer, whose onFinished later runs
     * releaseCall.
     */
    public void cancelCall() {
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
        ToastManager.show(getString(R.string.str_phone_cancel));
        stopWaitingVoice();
        CommunicationMqttUtil.sendCommunicationCmd(2014, voiceChannelId, 0, peerId);
        finishCall();
        DelayFinishUtil.getInstance().start();
    }

    /**
     * Reached from onUserOffline, handleCocosVoice and notifyLogout; sends 2013 with the current
     * channel and peer.
     */
    public void endCall() {
        WBLogger.d("---toast show--6");
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
        ToastManager.showMessage(getString(R.string.str_phone_end));
        stopWaitingVoice();
        CommunicationMqttUtil.sendCommunicationCmd(2013, voiceChannelId, 0, peerId);
        finishCall();
        DelayFinishUtil.getInstance().start();
    }

    private void handleCallError(int errCode, boolean sendErrorMsg) {
        stopWaitingVoice();
        // Sends 2012 carrying the given error code in place of the 0 that the other commands use.
        CommunicationMqttUtil.sendCommunicationCmd(2012, voiceChannelId, errCode, peerId);
        finishCall();
        DelayFinishUtil.getInstance().start();
    }

    public void invitePeer(String toUid) {
        // Stored before 2010 is sent, so later commands and the uid checks in the engine callbacks
        // use this peer.
        this.peerId = toUid;
        CommunicationMqttUtil.sendCommunicationCmd(2010, voiceChannelId, 0, toUid);
    }

    public void onCallError(int errCode) {
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
        // Shows the same cancel toast as cancelCall before sending the error command.
        ToastManager.show(getString(R.string.str_phone_cancel));
        handleCallError(errCode, true);
    }

    /**
     * Does nothing without relationConfig. The channel is joined only if isRoomChanged allows it,
     * and the voice level is set before joining.
     */
    private void initVoiceEngine() {
        WBLogger.d("initAgore()");
        if (relationConfig != null) {
            // Profile and init run on every call, even when isRoomChanged then skips the join.
            liveEngine.setChannelProfile(0).init();
            if (liveEngine.isRoomChanged(voiceChannelId)) {
                liveEngine.setAudioProfile(relationConfig.getVoiceLevel(), 0);
                liveEngine.joinRoom(voiceChannelId);
            }
        }
    }

    private void initChatConnection() {
        try {
            connection = MqttManager.getInstance().getModuleConnection("chat");
            // If getModuleConnection throws, this line is skipped, so no chat listener is added
            // and onChatMessage is not called.
            ChatMessageReceiver.getInstance().addChatListener(this, this);
        } catch (MqttInitException e) {
            e.printStackTrace();
        }

    }

    private void startForegroundNotice() {
        showForegroundNotification();
    }

    protected boolean isSpeakerOn() {
        return speakerOn;
    }

    protected boolean isMicEnabled() {
        return micEnabled;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onChatMessage(MqttRevMessage mqttRevMessage) {
        // Handled only when cd is "0" and the call is not finished. The nested checks need cmd
        // "chat", biz type 1, message type 1, chat type 1 and format 10000, and then read cmd and
        // voiceChannelId from the JSON body.
        if (TextUtils.equals(mqttRevMessage.cd, "0") && !finished) {
            WBMessage message = MqttUtils.parseWBMessage(mqttRevMessage.getBodyString());
            switch (mqttRevMessage.cmd) {
                case "chat":
                    if (message.getBizType() == 1 && message.getMsgType() != 2) {
                        if (message.getChatType() == 1 && message.getMsgType() == 1) {
                            switch (message.getFormat()) {
                                case 10000:
                                    JSONObject json;
                                    try {
                                        json = new JSONObject(message.getBody());
                                        int cmd = json.optInt("cmd");
                                        String channelId = json.optString("voiceChannelId");
                                        switch (cmd) {
                                            case 2011:
                                                // Not checked against voiceChannelId; acceptCall
                                                // itself acts only at phone status 1.
                                                acceptCall();
                                                break;
                                            case 2014:
                                                if (TextUtils.equals(voiceChannelId, channelId)) {
                                                    for (CommunicationMessageCallBack back : callBacks) {
                                                        back.onCallCancelled();
                                                    }
                                                    // A cancel for this channel always reaches
                                                    // callbacks, but it finishes the call only at
                                                    // environment status 0 or 3.
                                                    if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 0 || CommunicationStatusManager.getInstance().getEnvironmentStatus() == 3) {
                                                        finishCall();
                                                        DelayFinishUtil.getInstance().start();
                                                    }
                                                }
                                                break;
                                            case 2012:
                                                String errMsg = json.optString("errMsg");
                                                int errCode = json.optInt("errCode");
                                                if (TextUtils.equals(voiceChannelId, channelId)) {
                                                    for (CommunicationMessageCallBack back : callBacks) {
                                                        back.onCallError(errCode);
                                                    }
                                                    // optInt returns 0 when errCode is missing, so an
                                                    // error message without it also finishes the call;
                                                    // any other code only notifies callbacks.
                                                    if (errCode == 0) {
                                                        finishCall();
                                                        DelayFinishUtil.getInstance().start();
                                                    }
                                                }
                                                break;
                                            case 2013:
                                                if (TextUtils.equals(voiceChannelId, channelId)) {
                                                    if (!finished) {
                                                        for (CommunicationMessageCallBack back : callBacks) {
                                                            back.onCallHangUp();
                                                        }
                                                    }
                                                    finishCall();
                                                    DelayFinishUtil.getInstance().start();
                                                }
                                                break;
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showForegroundNotification() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and above need a channel; this one is keyed by the package name and
            // created with IMPORTANCE_NONE.
            String NOTIFICATION_CHANNEL_ID = WBBuildConfig.getPackageName();
            String channelName = "CommunicationService";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            //noinspection deprecation
            builder = new NotificationCompat.Builder(this);
        }

        builder.setContentTitle(getString(com.wang.avi.R.string.app_name))
                .setContentText(WBContext.getAppContext().getString(R.string.app_str_auto_2451))
                .setSmallIcon(R.drawable.ic_launcher)
                .build();

        // A tap opens PhoneActivity with the peer id and config as they are when the notification
        // is built, which happens once in onCreate.
        Intent backActivityIntent = new Intent(this, PhoneActivity.class);

        Bundle b = new Bundle();
        b.putString("toId", peerId);
        b.putSerializable("relation_config", relationConfig);
        backActivityIntent.putExtras(b);
        PendingIntent backActivityPendingIntent = PendingIntent.getActivity(this, 0, backActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(backActivityPendingIntent);
        Notification mNotification = builder.build();
        startForeground(NOTIFICATION_ID, mNotification);
    }


    /**
     * Acts only at phone status 1, so a second accept signal (onUserJoined plus a 2011 message)
     * does nothing; synchronized so two threads cannot both pass the check. It moves to phone
     * status 2 and environment 3 and keeps the microphone muted.
     */
    private synchronized void acceptCall() {
        WBLogger.d("acceptHandle()");
        if (CommunicationStatusManager.getInstance().getPhoneStatus() == 1) {
            WBLogger.d("acceptHandle() is handle");
            stopWaitingVoice();
            CommunicationStatusManager.getInstance().setPhoneStatus(2);
            if (liveEngine != null) {
                setSpeakerOn(speakerOn);
                liveEngine.muteLocalAudioStream(true);
            }

            CommunicationStatusManager.getInstance().setEnvironmentStatus(3);

            for (CommunicationMessageCallBack back : callBacks) {
                back.onCallAccepted();
            }
        }
    }

    /**
     * The contains check keeps the list free of duplicates.
     */
    public synchronized void addCallBack(CommunicationMessageCallBack callBack) {
        WBLogger.d("addCommunicationMessageCallBack()");
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public synchronized void removeCallBack(CommunicationMessageCallBack callBack) {
        WBLogger.d("removeCommunicationMessageCallBack()");
        if (callBacks.contains(callBack)) {
            callBacks.remove(callBack);
        }
    }

    @Override
    public void notifyLogout() {
        // A logout always ends the call through endCall, which sends 2013.
        endCall();
    }

    /**
     * Does nothing once the call is finished or while a float view is already showing; otherwise
     * builds a new one with the current config and peer.
     */
    protected void showFloatView() {
        if (!finished) {
            if (floatView != null && floatView.isShowing()) {
                return;
            }
            floatView = new VoiceFloatView(getApplicationContext(), relationConfig, peerId);
            floatView.setClickListener(new VoiceFloatView.OnVoiceViewClickListener() {
                @Override
                public void onClick() {
                    long current = System.currentTimeMillis();
                    // For example, clicks at 0 ms, 600 ms and 1200 ms open the activity at 0 and
                    // 1200; the 600 ms click is ignored.
                    if ((current - lastClickTime) > 1000) {
                        lastClickTime = current;
                        Intent backActivityIntent = new Intent(getApplicationContext(), PhoneActivity.class);
                        backActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle b = new Bundle();
                        b.putString("toId", peerId);
                        b.putSerializable("relation_config", relationConfig);
                        b.putInt("jump_type", 1);
                        backActivityIntent.putExtras(b);
                        // Uses request code 0 and PhoneActivity like the notification's intent.
                        // Android matches pending intents without comparing extras, so
                        // FLAG_UPDATE_CURRENT here also updates the extras the notification
                        // delivers, adding jump_type 1.
                        PendingIntent backActivityPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, backActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        try {
                            backActivityPendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    protected void dismissFloatView() {
        if (floatView != null) {
            floatView.dismiss();
        }
    }

    protected void setRelationConfig(RelationVoiceConfig relationConfig) {
        this.relationConfig = relationConfig;
    }

    @Subscribe
    @SuppressLint("StringFormatMatches")
    public void handleCocosVoice(CocosVoiceEvent event) {
        // Ends the call only at environment status 3 and phone status 2, with release set and the
        // call not finished. It saves the holding time hint, sends 2013 through endCall, releases
        // the timer and dismisses a showing float view.
        if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 3 && event.release && CommunicationStatusManager.getInstance().getPhoneStatus() == 2 && !finished) {
            WBLogger.d("---sendWeakMessage--1");
            BattleGameUtil.saveWeakHint(String.format(getString(R.string.str_phone_holding_time, PhoneTimeUtil.getInstance().getCurrentTime())), peerId);
            endCall();
            PhoneTimeUtil.getInstance().release();
            if (floatView != null && floatView.isShowing()){
                floatView.dismiss();
            }
        }
    }

    @Override
    public void onFinished() {
        for (CommunicationMessageCallBack back : callBacks) {
            back.onCallFinished();
        }
        releaseCall(true);
    }

    /**
     * The player is created once, so repeated calls keep a single looping tone. Routing is set
     * again on every call: with a wired headset the speakerphone is off, and otherwise it is on.
     */
    protected synchronized void playWaitingVoice() {
        AudioManager organizationAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean headsetOn = organizationAudioManager.isWiredHeadsetOn();
        if (ringPlayer == null) {
            ringPlayer = MediaPlayer.create(this, R.raw.phone_waiting_voice);
            ringPlayer.setLooping(true);
            ringPlayer.start();
        }
        if (headsetOn) {
            organizationAudioManager.setSpeakerphoneOn(false);
        } else {
            organizationAudioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * Releases and nulls the player so a later playWaitingVoice creates a new one; with no player
     * this does nothing.
     */
    protected synchronized void stopWaitingVoice() {
        if (ringPlayer != null) {
            if (ringPlayer.isPlaying()) {
                ringPlayer.stop();
            }
            ringPlayer.release();
            ringPlayer = null;
        }
    }
}
