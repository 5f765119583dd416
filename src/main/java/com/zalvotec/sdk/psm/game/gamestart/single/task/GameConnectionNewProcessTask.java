/*
 * Runs the network stage of a game start. It sends a game command, waits on the match topic for a
 * game config, connects or reuses an MQTT connection for the configured host and port, and
 * subscribes to the game topic. It then sends a second command and ends when a "roomId" message
 * arrives, putting a V2GameConfig in the task params and proceeding. RxBus state events drive the
 * connect and subscribe steps, and events from other clients are filtered by client id. A timer
 * restarted at each step reports a timeout if the chain stalls, with lastStep recording progress.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.tencent.bugly.crashreport.BuglyLog;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiverByMatchRandomTopic;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.bean.MqttGameConfig;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.util.WBGameStartErrorUtil;
import com.zalvotec.sdk.psm.game.gamestart.single.fragment.WBGameStartBaseFragment;
import com.zalvotec.sdk.psm.game.gamestart.single.helper.SingleGameProcessCMDHelper;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.who.router.CustomStandardProtocolRouterImpl;
import com.zalvotec.who.router.SingleGameInstanceManager;
import com.zalvotec.who.router.WanbaEntryRouter;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import timber.log.Timber;

public class GameConnectionNewProcessTask extends AbstractGameStartTask implements IMqttMessageReceiver, ChatMessageReceiverByMatchRandomTopic, IResourceRelease {

    /**
     * Room id passed to both outgoing commands; the roomId read from the "roomId" reply is a
     * separate local.
     */
    private String roomId;
    /**
     * Payload sent with the first game command in start.
     */
    private JSONObject config;

    private String gameId;
    /**
     * Config taken from the "gameConf" reply. Its mqttConf selects the connection and topic, and
     * its gameConf supplies the game type and sub type for the room info.
     */
    private MqttGameConfig gameConfig;
    /**
     * Obtained from MqttManager by host and port, so state events from other tasks' clients can
     * also reach this task.
     */
    private Connection connection;
    /**
     * Derived subscription topic; messages on any other topic are ignored in onMessageArrived.
     */
    private String topic;
    protected Subscription timeoutSubscription;
    /**
     * Name of the last completed step, written into the timeout log.
     */
    private String lastStep;
    /**
     * Guards the second command so it is sent at most once, even if several subscribe successes
     * arrive.
     */
    private boolean subscribed;

    /**
     * Extra payload sent with the second command after subscription, together with sessionKey.
     */
    private JSONObject params2;

    private String sessionKey;

    public GameConnectionNewProcessTask() {

    }

    public GameConnectionNewProcessTask(String gameId, JSONObject params, String sessionKey, JSONObject extparams) {
        this.gameId = gameId;
        this.config = params;
        this.sessionKey = sessionKey;
        this.params2 = extparams;
    }

    public GameConnectionNewProcessTask(String roomId, String gameId, JSONObject params, String sessionKey, JSONObject extparams) {
        this.roomId = roomId;
        this.gameId = gameId;
        this.config = params;
        this.sessionKey = sessionKey;
        this.params2 = extparams;
    }

    public GameConnectionNewProcessTask(WBGameStartBaseFragment fragment, String roomId, String gameId, JSONObject params, String sessionKey, JSONObject extparams) {
        this.roomId = roomId;
        this.gameId = gameId;
        this.config = params;
        this.sessionKey = sessionKey;
        this.params2 = extparams;
    }

    @Override
    public void start(Map<String, Object> params) {
        super.start(params);
        // Both listeners are registered before the command is sent, so a fast reply or state event
        // is not missed.
        RxBus.get().register(this);
        ChatMessageReceiver.getInstance().addMatchRandomListener(this, this);
        SingleGameProcessCMDHelper.sendGameCommand(roomId, config, gameId);
        lastStep = "sendCMDForGetGameConf";
        // Starts the first timeout window; each later step restarts it.
        resetTimeout();
    }

    @Override
    public void receiverByMatchRandomTopic(MqttRevMessage message) {
        String str = message.getBodyString();
        // Any message on the match topic restarts the timeout, even one with an unhandled cmd.
        resetTimeout();
        lastStep = "receiverByMatchRandomTopic";
        try {
            JSONObject job = new JSONObject(str);
            switch (message.cmd) {
                case "gameConf":
                    // Gson maps the whole body. A missing config or missing mqttConf ends the
                    // start with a game-data error.
                    gameConfig = new Gson().fromJson(job.toString(), MqttGameConfig.class);
                    if (gameConfig == null || gameConfig.mqttConf == null) {
                        cancelAndRelease();
                        WBGameStartErrorUtil.reportMqttErrorDetailed(callback, "ReveiveMatchRandomTopic", 2, "kick", WBContext.getAppContext().getResources().getString(R.string.str_game_data_error), "");
                    } else {
                        connectMqtt(gameConfig.mqttConf);
                    }
                    break;
                case "kick":
                    try {
                        JSONObject object = new JSONObject(str);
                        String desc = object.optString("desc");
                        // Releases before reporting, so this task receives nothing after the error
                        // callback.
                        cancelAndRelease();
                        WBGameStartErrorUtil.reportMqttErrorDetailed(callback, "ReveiveMatchRandomTopic", 2, "kick", desc, object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "tip":
                    try {
                        JSONObject object = new JSONObject(str);
                        String text = object.optString("text");
                        // A tip only shows a toast and does not change the flow.
                        ToastManager.showToast(text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "roomCloseTip":
                    try {
                        JSONObject object = new JSONObject(str);
                        // Unlike kick, the error is reported before the release.
                        WBGameStartErrorUtil.reportMqttErrorDetailed(callback, "ReveiveMatchRandomTopic", 2, "roomCloseTip", "", object.toString());
                        cancelAndRelease();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void connectMqtt(V2GameConfig.MqttConf mqttConf) {
        try {
            // Without a stored user id nothing is connected, and the start ends only through the
            // timeout.
            if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
                //按 host 和 port 取得连接
                connection = MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort());
                connection.addReceiver(this);
                // A new connection subscribes later, from the CONNECT success event. An already
                // connected one gets no such event, so it subscribes here directly.
                if (!connection.isConnected()) {
                    MqttConnectOptions options = MqttUtils.buildConnectOptions(WBContext.getAppContext());
                    // A keep-alive of 0 keeps the interval set by buildConnectOptions.
                    if (mqttConf.getKeepAlive() != 0) {
                        options.setKeepAliveInterval(mqttConf.getKeepAlive());//设置心跳间隔
                    }
                    connection.setPingSender(MqttConnection.PingSender.THREAD);
                    connection.connectWithOptions(options);
                } else {
                    topic = MqttManager.getGameSubscribeTopic(mqttConf.getTopic());
                    connection.subscribe(topic, 0);
                }
            }
        } catch (MqttException e2) {
            e2.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void subscribeMqttState(MqttStateEvent stateEvent) {
        handleMqttState(stateEvent);
    }

    /**
     * A CONNECT success goes on to subscribe, and a CONNECT failure ends the start only if it came
     * from this task's client. SUBSCRIBE failures and other actions are ignored, leaving the
     * timeout to fire.
     */
    protected void handleMqttState(MqttStateEvent stateEvent) {
        if (stateEvent.getAction() == ActionHandler.Action.CONNECT) {
            if (stateEvent.getResult() == MqttEvent.RESULT.SUCCESS) {
                onMqttConnectSuccess(stateEvent);
            } else if (isOwnClient(stateEvent)) {
                cancelAndRelease();
                WBGameStartErrorUtil.reportMqttError(callback, "ReveiveMqttStateEvent", 3, "");
            }
        } else if (stateEvent.getAction() == ActionHandler.Action.SUBSCRIBE) {
            if (stateEvent.getResult() == MqttEvent.RESULT.SUCCESS) {
                onSubscribeSuccess(stateEvent);
            }
        }
    }

    /**
     * True only when the event's token belongs to an MqttAndroidClient whose client id matches
     * this connection's. For example, connection id "a" with event client "b" gives false.
     */
    private boolean isOwnClient(MqttStateEvent stateEvent) {
        if (connection == null || stateEvent == null || stateEvent.getToken() == null || !(stateEvent.getToken().getClient() instanceof MqttAndroidClient)) {
            return false;
        }
        return TextUtils.equals(connection.getClientId(), ((MqttAndroidClient) stateEvent.getToken().getClient()).getClientId());
    }

    protected void onMqttConnectSuccess(MqttStateEvent stateMqttEvent) {
        // The timeout restarts before the client-id check, so success events from other clients
        // also extend the wait.
        resetTimeout();
        lastStep = "mqttConnectSuccessCallBack";
        if (connection != null && stateMqttEvent != null && stateMqttEvent.getToken() != null && stateMqttEvent.getToken().getClient() != null && stateMqttEvent.getToken().getClient() instanceof MqttAndroidClient) {
            MqttAndroidClient androidClient = (MqttAndroidClient) stateMqttEvent.getToken().getClient();
            String androidCnt = androidClient.getClientId();
            String connectKey = connection.getClientId();
            if (!TextUtils.equals(connectKey, androidCnt)) {
                return;
            }
        } else {
            return;
        }

        // Subscribes to the same derived topic as the already-connected branch of connectMqtt.
        if (gameConfig != null && gameConfig.mqttConf != null && connection != null) {
            topic = MqttManager.getGameSubscribeTopic(gameConfig.mqttConf.getTopic());
            connection.subscribe(topic, 0);
        }
    }

    protected void onSubscribeSuccess(MqttStateEvent stateMqttEvent) {
        try {
            resetTimeout();
            lastStep = "mqttSubscriptTopicSuccessCallBack";
            if (connection == null || stateMqttEvent == null || stateMqttEvent.getToken() == null || stateMqttEvent.getToken().getClient() == null || !(stateMqttEvent.getToken().getClient() instanceof MqttAndroidClient)) {
                return;
            }

            MqttAndroidClient androidClient = (MqttAndroidClient) stateMqttEvent.getToken().getClient();
            String androidCnt = androidClient.getClientId();
            String connectKey = connection.getClientId();
            if (!TextUtils.equals(connectKey, androidCnt)) {
                return;
            }

            if (gameConfig != null && gameConfig.mqttConf != null) {
                if (!subscribed) {
                    // The raw topic from mqttConf, not the derived subscription topic, is passed
                    // with the command.
                    SingleGameProcessCMDHelper.sendGzipCommand(gameConfig.mqttConf.getTopic(), gameConfig.mqttConf.getHost(), gameConfig.mqttConf.getPort(),
                            roomId, params2, this.sessionKey);
                    subscribed = true;
                }
            } else {
                // Reached when the subscription succeeded but no usable game config is held.
                cancelAndRelease();
                WBGameStartErrorUtil.reportMqttErrorDetailed(callback, "ReveiveGameConnectionMessaage", 2, "roomId", WBContext.getAppContext().getResources().getString(R.string.str_game_data_error), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageArrived(String topic, MqttRevMessage mqttRevMessage) {
        Timber.d("====topic:" + topic + "\n======mqttRevMessage:" + mqttRevMessage.toString());
        String str = mqttRevMessage.getBodyString();
        // Messages for other receivers on the shared connection arrive here too. Only the game
        // topic set after subscription is handled, and nothing passes before it is set.
        if (TextUtils.isEmpty(topic) || !TextUtils.equals(topic, this.topic)) {
            return;
        }
        switch (mqttRevMessage.cmd) {
            case "roomId":
                // The timeout stops for good here; from now on only the checks below decide the
                // result.
                cancelTimeout();
                try {
                    if (gameConfig == null || gameConfig.mqttConf == null || gameConfig.gameConf == null || TextUtils.isEmpty(gameConfig.gameConf.getGameTypeId())) {
                        cancelAndRelease();
                        WBGameStartErrorUtil.reportMqttErrorDetailed(callback, "ReveiveGameConnectionMessaage", 2, "roomId",
                                WBContext.getAppContext().getResources().getString(R.string.str_room_data_error), "");
                    } else {
                        JSONObject jsonObject = new JSONObject(str);
                        // getString throws when the key is missing, which lands in the
                        // JSONException catch below and is only logged.
                        String roomId = jsonObject.getString("roomId");

                        V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
                        roomInfo.setRoomId(roomId);
                        // gameTypeId was checked non-empty above; for example, "12" becomes type
                        // 12.
                        int gameType = Integer.parseInt(gameConfig.gameConf.getGameTypeId());
                        roomInfo.setGameType(gameType);
                        if (!TextUtils.isEmpty(gameConfig.gameConf.getSubType())) {
                            try {
                                // A subType that is not a number is logged and left unset on the
                                // room info.
                                roomInfo.setSubType(Integer.parseInt(gameConfig.gameConf.getSubType()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        V2GameConfig newConfig = new V2GameConfig();
                        newConfig.setGameConf(gameConfig.gameConf);
                        newConfig.setMqttConf(gameConfig.mqttConf);
                        newConfig.setRoomInfo(roomInfo);
                        newConfig.setNew(true);
                        // The room id from the reply travels with the game and MQTT config to the
                        // following tasks under the "V2GameConfig" key.
                        params.put("V2GameConfig", newConfig);
                        proceed(params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "kick":
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String desc = jsonObject.optString("desc");
                    // A kick carrying an "action" object asks the user first; a plain kick ends
                    // the start at once.
                    if (jsonObject.has("action")) {
                        showActionDialog(desc, jsonObject);
                    } else {
                        handleKick(desc, jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "tip":
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String text = jsonObject.optString("text");
                    ToastManager.showToast(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Disconnects and releases before reporting, so this task receives nothing after the error
     * callback.
     */
    private void handleKick(String desc, JSONObject object) {
        cancelAndRelease();
        WBGameStartErrorUtil.reportMqttErrorDetailed(callback, "ReveiveGameConnectionMessaage", 2, "kick", desc, object.toString());
    }

    private void showActionDialog(String desc, JSONObject jsonObject) {
        try {
            // The dialog stays open until the user clicks, so the timer is stopped to avoid a
            // timeout report meanwhile.
            cancelTimeout();
            JSONObject action = jsonObject.getJSONObject("action");
            String title = action.optString("title");
            final String option = action.optString("opt");
            final Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
            // Without a FragmentActivity in the foreground, no dialog is shown and the kick is
            // reported at once.
            if (activity instanceof FragmentActivity) {
                WanbaDialogFragment wanbaDialog = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(activity, ((FragmentActivity) activity).getSupportFragmentManager())
                        .setTitle(WBContext.getAppContext().getString(R.string.biz_common_game_py_xwts))
                        .setContent(desc)
                        .setOkText(title)
                        .setCancelText(WBContext.getAppContext().getString(R.string.cancel))
                        .setCancelableOnTouchOutside(false)
                        .show();
                wanbaDialog.setClickListener(new WanbaDialogFragment.OnClickListener() {
                            @Override
                            public void onOkClick() {
                                // The optional "opt" value is routed as an entry link before the
                                // kick is reported.
                                if (!TextUtils.isEmpty(option)) {
                                    WanbaEntryRouter.router(activity, option, CustomStandardProtocolRouterImpl.getInstance());
                                }
                                // Both buttons report with an empty description, because the
                                // dialog has already shown it.
                                handleKick("", jsonObject);
                            }

                            @Override
                            public void onCancelClick() {
                                handleKick("", jsonObject);
                            }
                        });
            } else {
                handleKick(desc, jsonObject);
            }
            // Runs right after the dialog is shown, without waiting for a click; the click's
            // handleKick then disconnects again and releases.
            disconnectMqtt();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unsubscribes any running timer and starts a new one, so a timeout is measured from the
     * latest step. It is synchronized with cancelTimeout on timeoutSubscription.
     */
    protected synchronized void resetTimeout() {
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
            startTimeout();
        } else {
            startTimeout();
        }
    }

    /**
     * The field keeps the unsubscribed reference, and a later reset unsubscribing it again is a
     * no-op.
     */
    protected synchronized void cancelTimeout() {
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
        }
    }

    private void startTimeout() {
        // interval with no initial delay emits 0 through 19 one second apart, so take(20)
        // completes and calls onOverTime about 19 seconds after the last reset.
        timeoutSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(20)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return aLong;
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        Timber.d("=====onCompleted");
                        onOverTime();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        Timber.d("=====onNext:" + aLong);
                    }
                });


    }

    protected void onOverTime() {
        // No timeout is reported while a game is already running per SingleGameInstanceManager; in
        // that case listeners stay registered.
        if (!SingleGameInstanceManager.getInstance().checkIsGameRunning()) {
            cancelAndRelease();
            WBGameStartErrorUtil.reportMqttError(callback, "OverTimeProtect", 2, WBContext.getAppContext().getString(R.string.biz_common_qiniu_status_net_timeout));
            logOverTime();
        }
    }

    private void disconnectMqtt() {
        try {
            if (connection != null) {
                // A connected client is disconnected; one that is not connected is closed instead.
                if (connection.isConnected()) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } else {
                    if (connection != null) {
                        connection.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used on the failure paths: it drops the MQTT connection, then detaches every listener and
     * the timer.
     */
    private void cancelAndRelease() {
        disconnectMqtt();
        release();
    }

    @Override
    public void release() {
        Timber.d("WBGameStart------GameConnectionNewProcessTask release resource");
        cancelTimeout();
        RxBus.get().unregister(this);
        ChatMessageReceiver.getInstance().removeListener(this);
        if (connection != null) {
            connection.removeReceiver(this);
        }
    }

    private void logOverTime() {
        // For example, lastStep "receiverByMatchRandomTopic" gives
        // "overTimeCallBack->receiverByMatchRandomTopic".
        String step = "overTimeCallBack->" + lastStep;
        try {
            // Stays "null" when no connection was made, otherwise becomes "true" or "false".
            String connectKey = "null";
            if (connection != null) {
                connectKey = connection.isConnected() + "";
            }
            String log = "USERID:" + UserInfoSPManager.getInstance().getUserId() + ";TEST-ENTER-BYROOMID-GAME--" + step
                    + "--network available:" + NetworkUtils.isNetworkAvailable(WBContext.getAppContext())
                    + ";network type:" + NetworkUtils.getNetworkTypeName(WBContext.getAppContext()) + ";connection isConnected:" + connectKey;
            Timber.d("WBGameStart---" + log);
            BuglyLog.i(this.getClass().getSimpleName(), log);
        } catch (Exception e) {
            // If building the diagnostic line fails, a shorter line with the step and the
            // exception message is logged instead.
            if (this.getClass() != null) {
                String query = "WBGameStart--USERID:" + UserInfoSPManager.getInstance().getUserId() + ";TEST-ENTER-BYROOMID-GAME--" + step
                        + "--error in analysis process:" + e.getMessage();
                BuglyLog.i(this.getClass().getSimpleName(), query);
            }
        }
    }
}
