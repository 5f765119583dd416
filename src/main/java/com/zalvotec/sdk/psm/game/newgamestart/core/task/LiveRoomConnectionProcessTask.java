/*
 * Takes a user into a live room in stages. It fetches the join-room config over HTTP and checks
 * the room's state, asking for a password when needed. It then opens or reuses an MQTT connection,
 * subscribes to the server-to-client topic and sends a command that asks for room info. When a
 * "roomId" message arrives, it builds a V2GameConfig and hands it to the next task through
 * proceed. Connection and subscribe results come in as MqttStateEvent posts on RxBus, and topic
 * messages come through IMqttMessageReceiver; progress is kept in step and a timer bounds the
 * wait. Every failure goes through reportError or reportFailureWithCode, which release listeners
 * and close the connection before telling the callback.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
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
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.dialog.InputDialog;
import com.zalvotec.sdk.psm.game.newgamestart.core.api.GameLauncherApiServiceProvider;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.JoinRoomConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.IResourceRelease;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.SingleGameProcessCMDHelper;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.sensor.GameStartBuryPoint;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;
import com.zalvotec.sdk.psm.game.service.GameApiServiceProvider;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.WBRouterGameStateManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;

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
import rx.subscriptions.CompositeSubscription;

/**
 * Acts both as the RxBus subscriber for MQTT state and as the receiver added to the connection, so
 * both must be undone in release.
 */
public class LiveRoomConnectionProcessTask extends AbstractGameStartTask implements IMqttMessageReceiver, IResourceRelease {
    private static final String TAG2 = "[LiveRoomConnectionProcessTask] ";
    /**
     * Command name sent with paramsForRoomInfo once the topic subscription succeeds; it also
     * appears in every failure log.
     */
    private final String cmdForRoomInfo;
    /**
     * Its "gameType" entry is checked against the server's join config before the room-info
     * command is sent.
     */
    private final JSONObject paramsForRoomInfo;

    /**
     * Obtained from MqttManager by host and port in connectMqtt, so it may be shared with other
     * users of the same server; it stays null until a valid MQTT config is received.
     */
    private Connection connection;

    /**
     * Starts as the constructor value and is replaced by the server's "roomId" when the
     * join-config response contains one; later configs and reports use the replaced value.
     */
    private String roomId;

    /**
     * Server-to-client topic derived from mqttConf's topic; onMessageArrived drops messages whose
     * topic differs, because the connection can carry other traffic.
     */
    private String subscribedTopic;

    public LiveRoomConnectionProcessTask(String roomId, String cmd, CompositeSubscription subscriptions, JSONObject paramsForRoomInfo){
        super(subscriptions);
        this.roomId = roomId;
        this.cmdForRoomInfo = cmd;
        this.paramsForRoomInfo = paramsForRoomInfo;
    }

    /**
     * Set in checkPasswordAndJoin and read after the password check, in the game-type check and in
     * dispatchGameConfig.
     */
    JoinRoomConfig joinRoomConfig;

    /**
     * State events are broadcast to all RxBus subscribers, so this matches the event's client id
     * against this task's connection and also requires that mqttConf is set. A null connection,
     * token or client, or a client that is not an MqttAndroidClient, gives false.
     */
    private boolean isEventForCurrentConnection(MqttStateEvent event){
        return connection != null && event != null && event.getToken() != null
                && event.getToken().getClient() != null
                && event.getToken().getClient() instanceof MqttAndroidClient
                && TextUtils.equals(connection.getClientId(), ((MqttAndroidClient)event.getToken().getClient()).getClientId())
                && mqttConf != null;
    }

    /**
     * Held so that resetTimeoutTimer and cancelTimeoutTimer can stop the running countdown; it is
     * null until the first start.
     */
    protected Subscription timeoutSubscription;

    /**
     * interval(0, 1s).take(20) emits ticks at 0, 1, ..., 19 seconds and then completes, so
     * onRequestTimeout fires about 19 seconds after the start unless the subscription is cancelled
     * first.
     */
    private void startTimeoutTimer(){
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
                        // Only completion matters; ticks and errors are ignored.
                        onRequestTimeout();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
    }

    //超时
    protected void onRequestTimeout() {
        // A timeout that arrives after the game is already running is ignored, so a late timer
        // cannot tear down a launched game.
        if (!WBRouterGameStateManager.getInstance().checkIsGameRunning()) {
            String msg = WBContext.getAppContext().getResources().getString(R.string.biz_common_qiniu_status_net_timeout);
            reportError(WBGameLauncherTaskStep.STEP_GET_ROOM_INFO, msg, buildLogMessage("请求超时~~~"));
        }
    }

    /**
     * Same teardown as reportError, but it notifies a rejection with an explicit code and the raw
     * config instead of a plain failure.
     */
    private void reportFailureWithCode(WBGameLauncherTaskStep step, int error, String msg, String config, String exception) {
        release();
        closeConnection();
        WBGameLauncherCallbackHandler.notifyLaunchReject(callback, step, error, msg, config, exception);
    }

    /**
     * Raw body of the last "roomId" message, kept only so buildLogMessage can include it.
     */
    private String roomInfo;

    /**
     * Registers for MQTT state events before the HTTP request starts. The hasRegistered check
     * keeps a repeated execute from registering the task twice.
     */
    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        if (!RxBus.get().hasRegistered(this))
            RxBus.get().register(this);
        requestGameConfig();
        // Recorded after the request is issued; buildLogMessage reads it through step.getDesc().
        step = STEP.STEP_SEND_CMD_FOR_GET_GAME_CONF;
    }

    /**
     * Only removes the receiver; the connection itself stays open.
     */
    public void unregisterMqttReceiver(){
        if (connection != null)
            connection.removeReceiver(this);
    }

    /**
     * Does nothing once the game is running, so the live connection the game needs is left alone.
     */
    @Override
    public void cancel() {
        if (!WBRouterGameStateManager.getInstance().checkIsGameRunning()) {
            release();
            closeConnection();
        }
    }

    /**
     * Receives every message on the shared connection and acts only on the subscribed topic,
     * dispatching on the message's cmd.
     */
    @Override
    public void onMessageArrived(String topic, MqttRevMessage msg) {
        GameLauncherUtilKt.logDebug(TAG2 + "topic:" + topic + "\nmqttRevMessage:" + msg.toString());
        String bodyStr = msg.getBodyString();
        if (!TextUtils.isEmpty(topic) && TextUtils.equals(topic, subscribedTopic)) {
            // Unknown commands fall through to default and are ignored.
            switch (msg.cmd) {
                case "roomId":
                    this.roomInfo = bodyStr;
                    GameLauncherUtilKt.logDebug(TAG2 + "获取到roomInfo.  " + bodyStr);
                    step = STEP.STEP_RECEIVED_ROOM_INFO;
                    // The room info ends the wait, so the timer stops before parsing. A
                    // JSONException below reports a failure.
                    cancelTimeoutTimer();
                    // Tells the callback that joining may now be sent, before the body is parsed.
                    if (callback!=null){
                        callback.onStepStart(WBGameLauncherTaskStep.STEP_CAN_SEND_JOIN);
                    }

                    // 解析房间信息
                    try {
                        JSONObject json = new JSONObject(bodyStr);
                        // getString throws when "roomId" is missing, which leads to the
                        // parse-error report below.
                        String roomIdInfo = json.getString("roomId");
                        // When the room info carries a subType, it is written into the JSON stored
                        // under GameLauncherUtilKt.getUserId(). It is saved only if that JSON
                        // already has a "subType" key; an empty string skips the step.
                        if (json.has("subType")) {
                            String subType = json.getString("subType");
                            String ext = GameLauncherUtilKt.getUserId();
                            if (!TextUtils.isEmpty(ext)) {
                                JSONObject extJson = new JSONObject(ext);
                                if (extJson.has("subType")) {
                                    extJson.put("subType", subType);
                                    GameLauncherUtilKt.saveGameExt(extJson.toString());
                                }
                            }
                        }
                        // The config handed on uses the fixed values from createRoomConfig plus
                        // the room id from the message, not the richer one built in
                        // dispatchGameConfig.
                        V2GameConfig gameConfig = createRoomConfig(roomIdInfo);
                        if (mqttConf != null) {
                            // 接入游戏
                            GameStartBuryPoint.reportEnterRoomResult(gameConfig, true);
                            gameConfig.setMqttConf(mqttConf);
                            gameConfig.setNew(true);
                            // The next task reads the result from the shared params map under
                            // "V2GameConfig".
                            params.put("V2GameConfig", gameConfig);
                            proceed(params);
                        } else {
                            String error = WBContext.getAppContext().getResources().getString(R.string.str_room_data_error);
                            reportError(WBGameLauncherTaskStep.STEP_RECEIVE_ROOM_INFO, error, buildLogMessage("用户获取到的gameConf有问题"));
                            GameStartBuryPoint.reportEnterRoomResult(gameConfig, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        String error = WBContext.getAppContext().getResources().getString(R.string.str_room_data_error);
                        reportError(WBGameLauncherTaskStep.STEP_RECEIVE_ROOM_INFO, error, buildLogMessage("roomInfo parse error: " + e));
                    }
                    break;
                case "tip":
                    try {
                        JSONObject jsonObject = new JSONObject(bodyStr);
                        // optString yields an empty string when "text" is absent, so a malformed
                        // tip shows an empty toast rather than failing.
                        ToastManager.showText(jsonObject.optString("text"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "kick":
                    try {
                        JSONObject jsonObject = new JSONObject(bodyStr);
                        String desc = jsonObject.optString("desc");
                        // A kick with an "action" object asks the user first; a plain kick fails
                        // the launch at once.
                        if (jsonObject.has("action")) {
                            showKickDialog(desc, jsonObject);
                        } else {
                            handleKick(desc, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reported for every kick, even when the body could not be parsed.
                    GameStartBuryPoint.reportEnterRoomResult(createRoomConfig(roomId), false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cancels the timer first so no timeout report follows the teardown. The RxBus exception is
     * caught so the MQTT receiver is still removed afterwards.
     */
    @Override
    public void release() {
        cancelTimeoutTimer();
        try {
            RxBus.get().unregister(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        this.unregisterMqttReceiver();
    }

    @Subscribe
    public void subscribeMqttState(MqttStateEvent stateEvent) {
        // On CONNECT success the task subscribes right away; connection failures are reported only
        // when they belong to this task's client.
        if (stateEvent.getAction() == ActionHandler.Action.CONNECT) {
            if (stateEvent.getResult() == MqttEvent.RESULT.SUCCESS) {
                step = STEP.STEP_ESTABLISH_MQTT_CONNECTION_SUCCESS;
                if (callback != null)
                    callback.onStepStart(WBGameLauncherTaskStep.STEP_CONNECT_MQTT);
                if (mqttConf != null && connection != null) {
                    String topic = this.mqttConf.getTopic();
                    GameLauncherUtilKt.logDebug("订阅topic......  topic: " + topic);
                    step = STEP.STEP_START_SUBSCRIBE_TOPIC;
                    subscribedTopic = MqttUtils.getS2cTopic(topic);
                    // QoS 0; the result comes back as a SUBSCRIBE state event handled below.
                    connection.subscribe(subscribedTopic, 0);
                }
            } else if (isEventForCurrentConnection(stateEvent)) {
                String msg = WBContext.getAppContext().getResources().getString(R.string.str_error_net);
                reportError(WBGameLauncherTaskStep.STEP_CONNECT_MQTT, msg, buildLogMessage("建立长连接失败"));
            }
        } else if (stateEvent.getAction() == ActionHandler.Action.SUBSCRIBE) {
            // SUBSCRIBE success moves on to the game-type check and the room-info command.
            if (stateEvent.getResult() == MqttEvent.RESULT.SUCCESS) {
                step = STEP.STEP_SUBSCRIBE_TOPIC_SUCCESS;
                if (callback != null)
                    callback.onStepStart(WBGameLauncherTaskStep.STEP_SUBSCRIBE_MQTT);
                verifyGameTypeAndRequestRoomInfo(stateEvent);
            } else {
                String msg = WBContext.getAppContext().getResources().getString(R.string.str_error_net);
                reportError(WBGameLauncherTaskStep.STEP_SUBSCRIBE_MQTT, msg, buildLogMessage("subscribe fail---- "));
            }
        }
    }

    /**
     * Appends a snapshot of the task state (config, command, params, room info, last step) to
     * every failure message, to show how far the launch got.
     */
    private String buildLogMessage(String log) {
        return " received gameConf: " + mqttConf + " cmd for roomInfo: " + cmdForRoomInfo
                + " param for roomInfo: " + paramsForRoomInfo + " received roomInfo: " + roomInfo + " last Step: " + step.getDesc()
                +" extLogMsg: " + log;
    }


    /**
     * Example: if paramsForRoomInfo has no gameType, optInt gives 0 and the check is skipped. If
     * it is 5 and joinRoomConfig.gameType is 5, the command is sent; if it is 5 and joinRoomConfig
     * is null, parsedGameType stays -1 and the launch fails.
     */
    private void verifyGameTypeAndRequestRoomInfo(MqttStateEvent stateEvent) {
        try {
            if (!isEventForCurrentConnection(stateEvent)) {
                String msg = WBContext.getAppContext().getResources().getString(R.string.str_game_data_error);
                this.reportError(WBGameLauncherTaskStep.STEP_GET_ROOM_INFO, msg, buildLogMessage("mqtt error ---  " + stateEvent));
                return;
            }
            int gameTypeFromRouter = paramsForRoomInfo.optInt("gameType");
            int parsedGameType = -1;
            if (joinRoomConfig != null) {
                parsedGameType = joinRoomConfig.gameType;
            }
            if (gameTypeFromRouter != 0 && gameTypeFromRouter != parsedGameType) {
                String msg = WBContext.getAppContext().getResources().getString(R.string.str_game_data_error);
                this.reportError(WBGameLauncherTaskStep.STEP_GET_ROOM_INFO, msg, buildLogMessage("gameType有问题-- paramGameType: " + gameTypeFromRouter + " topicGameType: " + parsedGameType));
                return;
            }
            sendGetRoomInfoCmd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock is the GameConnectionNewProcessTask class object, so it is shared with that class.
     * cmdSent makes sure each task sends the room-info command at most once, even if another
     * SUBSCRIBE success arrives.
     */
    private void sendGetRoomInfoCmd() {
        synchronized (GameConnectionNewProcessTask.class) {
            if (!cmdSent) {
                GameLauncherUtilKt.logDebug(TAG2 + "发送cmd获取roomInfo......");
                step = STEP.STEP_SEND_CMD_FOR_GET_ROOM_INFO;
                // Uses mqttConf's topic, host and port, so this must only run after connectMqtt
                // has set mqttConf.
                SingleGameProcessCMDHelper.sendToGame(mqttConf.getTopic(), mqttConf.getHost(), mqttConf.getPort(), roomId, paramsForRoomInfo, cmdForRoomInfo);
                cmdSent = true;
            }
        }
    }

    /**
     * A kick ends the launch as an ordinary failure with the kick payload in the log.
     */
    private void handleKick(String msg, JSONObject param) {
        reportError(WBGameLauncherTaskStep.STEP_GET_ROOM_INFO, msg, buildLogMessage("kick : " + param.toString()));
    }

    /**
     * The connection is closed as soon as the dialog is shown. The failure report only happens
     * when the user presses a button. Without a FragmentActivity on top, no dialog appears and
     * handleKick is called at once.
     */
    private void showKickDialog(String msg, final JSONObject param) {
        try {
            // Cancelled before the dialog so the timer cannot report a timeout while the user
            // decides.
            cancelTimeoutTimer();
            JSONObject action = param.getJSONObject("action");
            String cfTitle = action.optString("title");
            // Optional route; it is opened on OK only when it is non-empty.
            final String cfOpt = action.optString("opt");
            final Activity acty = ForegroundActivityManager.getInstance().getTopActivity();
            if (acty instanceof FragmentActivity){
                // Cannot be dismissed by touching outside, so one of the two buttons is the only
                // way to end the dialog and report the kick.
                WanbaDialogFragment wanbaDialogFragment = (WanbaDialogFragment)WanbaDialogFragment
                        .createBuilder(acty, ((FragmentActivity) acty).getSupportFragmentManager())
                        .setTitle(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1923))
                        .setContent(msg)
                        .setOkText(cfTitle)
                        .setCancelText(WBContext.getAppContext().getString(R.string.cancel))
                        .setCancelableOnTouchOutside(false)
                        .show();
                wanbaDialogFragment.setClickListener(new WanbaDialogFragment.OnClickListener() {
                    @Override
                    public void onOkClick() {
                        if (!TextUtils.isEmpty(cfOpt)) {
                            WBRouter.navigateVia(acty,cfOpt, CoreRouterImpl.getInstance());
                        }
                        // An empty message is passed because the user has already seen the kick
                        // text in the dialog.
                        handleKick("", param);
                    }

                    @Override
                    public void onCancelClick() {
                        handleKick("", param);
                    }
                });
            } else {
                handleKick(msg, param);
            }
            closeConnection();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launch stages in the order they are reached; the desc text only feeds buildLogMessage.
     */
    enum STEP {
        STEP_SEND_CMD_FOR_GET_GAME_CONF("获取gameConf"),
        STEP_RECEIVED_GAME_CONF("收到gameConf"),
        STEP_START_ESTABLISH_MQTT_CONNECTION("开始建立长连接"),
        STEP_ESTABLISH_MQTT_CONNECTION_SUCCESS("建立长连接成功"),
        STEP_START_SUBSCRIBE_TOPIC("开始订阅topic"),
        STEP_SUBSCRIBE_TOPIC_SUCCESS("订阅topic成功"),
        STEP_SEND_CMD_FOR_GET_ROOM_INFO("获取roomInfo"),
        STEP_RECEIVED_ROOM_INFO("收到roomInfo");
        private final String desc;

        STEP(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }


    /**
     * Last stage reached; it is written from HTTP callbacks, RxBus events and MQTT messages.
     */
    private STEP step;

    /**
     * Set only in connectMqtt when the server config has a host and topic. While it is null, state
     * events are not matched to this task and room info is treated as a data error.
     */
    private V2GameConfig.MqttConf mqttConf;

    /**
     * Builds a minimal config with the fixed game type id "2000" and the LIVE_ROOM type. It is
     * used for analytics reports and for the config handed on after room info arrives.
     */
    private V2GameConfig createRoomConfig(String roomId) {
        V2GameConfig gameConfig = new V2GameConfig();
        V2GameConfig.GameConf conf = new V2GameConfig.GameConf();
        conf.setGameTypeId("2000");
        gameConfig.setGameConf(conf);
        V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
        roomInfo.setRoomId(roomId);
        roomInfo.setGameType(GameType.LIVE_ROOM.getValue());
        gameConfig.setRoomInfo(roomInfo);
        return gameConfig;
    }

    /**
     * recommendId becomes "" when it is absent, empty or the literal text "null", so that text is
     * never sent as a real id.
     */
    private void requestGameConfig() {
        String recommendId = "";
        Object recommendIdObj = params.get("recommendId");
        if (recommendIdObj != null) {
            recommendId = recommendIdObj.toString();
            if (TextUtils.isEmpty(recommendId) || TextUtils.equals("null", recommendId))
                recommendId = "";
        }
        // Started here and finished in each of the three callbacks, so the "api" event is closed
        // on success, failure and exception.
        VoiceRoomStart.getInstance().markEvent("api");
        subscriptions.add(GameLauncherApiServiceProvider
                .getApiService()
                .getJoinRoomConfig(roomId, recommendId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(@NonNull Throwable throwable) {
                        VoiceRoomStart.getInstance().finishEvent("api");
                        reportError(WBGameLauncherTaskStep.STEP_GET_GAME_CONFIG, "", buildLogMessage("exception: " + throwable));
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        VoiceRoomStart.getInstance().finishEvent("api");
                        GameStartBuryPoint.reportEnterRoomResult(createRoomConfig(roomId), false);
                        reportError(WBGameLauncherTaskStep.STEP_GET_GAME_CONFIG, msg, buildLogMessage("获取gameConf失败, code: " + code + " msg: " + msg + " data: " + data));
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        VoiceRoomStart.getInstance().finishEvent("api");
                        step = STEP.STEP_RECEIVED_GAME_CONF;
                        GameLauncherUtilKt.logDebug(TAG2 + "获取到joinRoomConfig： " + data);
                        try {
                            JSONObject json = new JSONObject(data.toString());
                            if (json.has("roomId"))
                                LiveRoomConnectionProcessTask.this.roomId = json.getString("roomId");
                            String roomUid = "";
                            if (json.has("roomUid")) {
                                roomUid = json.getString("roomUid");
                            }
                            // state 1 means the room is open to everyone. State 0 lets in only the
                            // owner, whose roomUid equals the user phone. Example: state 0 with a
                            // different roomUid goes to handleRoomClosed.
                            int state = json.getInt("state");
                            if (state == 1 || (state == 0 && TextUtils.equals(roomUid, GameLauncherUtilKt.getUserPhone()))) {
                                //房间已开启
                                JoinRoomConfig config = WBGson.getGson().fromJson(data, JoinRoomConfig.class);
                                checkPasswordAndJoin(config);
                            } else {
                                handleRoomClosed(data.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Re-parses the body only to pass it on as a string; the launch is rejected with code 2 and
     * then reported to analytics.
     */
    public void handleRoomClosed(String data){
        try {
            JSONObject json = new JSONObject(data);
            reportFailureWithCode(WBGameLauncherTaskStep.STEP_GET_GAME_CONFIG,
                    2, "", json.toString(), buildLogMessage("房间已关闭"));
            GameStartBuryPoint.reportEnterRoomResult(createRoomConfig(roomId), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The password prompt is skipped when the user owns the room or when, in a voice room, the
     * room id equals GameLauncherUtilKt.getUserSign(). It is also skipped when passwordEnable is
     * anything but 1.
     */
    private void checkPasswordAndJoin(JoinRoomConfig config) {
        this.joinRoomConfig = config;
        boolean isMine = TextUtils.equals(config.roomUid, GameLauncherUtilKt.getUserPhone());
        boolean isMyRoom = GameLauncherUtilKt.isInVoiceRoom() && TextUtils.equals(roomId, GameLauncherUtilKt.getUserSign());
        if (isMine || isMyRoom || config.passwordEnable != 1) {
            connectMqtt(config);
        } else {
            // Resets the VoiceRoomStart tracking before waiting on user input.
            VoiceRoomStart.getInstance().reset();
            showPasswordDialog(config.roomId);
        }
    }

    private void showPasswordDialog(final String roomId) {
        // Without a foreground activity no dialog can be shown, so the launch ends with user-error
        // code 8.
        Activity activity = ActivityManager.getForegroundActivity();
        if (activity == null) {
            WBGameLauncherCallbackHandler.notifyUserError(callback, 8, "");
            return;
        }
        Dialog dialog = new InputDialog(activity).setHint("").setMessage(WBContext.getAppContext().getString(R.string.biz_common_home_enter_pwd_input)).setOnConfirmClickListener(new InputDialog.OnConfirmClickListener() {
            @Override
            public void onCancel() {
                // Cancelling ends the launch with user-error code 1; nothing is torn down here.
                WBGameLauncherCallbackHandler.notifyUserError(callback, 1, "");
            }

            @Override
            public void onConfirm(String password) {
                // The password is checked against config.roomId. On success connectMqtt uses the
                // joinRoomConfig field stored earlier by checkPasswordAndJoin.
                subscriptions.add(GameApiServiceProvider.getGameApiService().checkRoomPassword(roomId, password).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        if (callback != null)
                            callback.onException(throwable);
                        reportError(WBGameLauncherTaskStep.STEP_CHECK_VIP_ROOM, "", "exception: " + throwable);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        reportError(WBGameLauncherTaskStep.STEP_CHECK_VIP_ROOM, msg, "密码错误");
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (callback != null)
                            callback.onStepStart(WBGameLauncherTaskStep.STEP_CHECK_VIP_ROOM);
                        connectMqtt(joinRoomConfig);
                    }
                }));
            }
        });

        // Back cannot dismiss the dialog, so either confirm or cancel always reaches a callback.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * A connected client is disconnected, otherwise it is closed; any exception is printed and
     * ignored so teardown keeps going.
     */
    private void closeConnection() {
        try {
            if (connection != null) {
                if (connection.isConnected()) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } else {
                    if (connection != null)
                        connection.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The timer is (re)started first, so the roughly 19-second limit covers connecting,
     * subscribing and waiting for room info.
     */
    private void connectMqtt(JoinRoomConfig config) {
        resetTimeoutTimer();
        if (config.mqttConfig == null || config.mqttConfig.getHost() == null || config.mqttConfig.getTopic() == null) {
            ToastManager.showToast("长连接配置异常");
            // Debug builds report an empty message; other builds show the generic network error.
            String error = WBBuildConfig.isDebugBuild() ? "" : WBContext.getAppContext().getString(R.string.network_error);
            reportError(WBGameLauncherTaskStep.STEP_CONNECT_MQTT, error, buildLogMessage("data: " + config));
        } else {
            mqttConf = config.mqttConfig;
            // With no user phone, no connection is attempted, but the config is still dispatched
            // below.
            if (!TextUtils.isEmpty(GameLauncherUtilKt.getUserPhone())) {
                String host = mqttConf.getHost();
                int port = mqttConf.getPort();
                connection = MqttManager.getInstance().getConnection(host, port);
                // The receiver is added before connecting so no message on the new subscription is
                // missed.
                connection.addReceiver(this);
                if (!connection.isConnected()) {
                    VoiceRoomStart.getInstance().markEvent("mqtt");
                    MqttConnectOptions connectOptions = MqttUtils.buildConnectOptions(WBContext.getAppContext());
                    //根据后台设置保活时间
                    if (mqttConf.getKeepAlive() != 0)
                        connectOptions.setKeepAliveInterval(mqttConf.getKeepAlive());
                    connection.setPingSender(MqttConnection.PingSender.THREAD);
                    GameLauncherUtilKt.logDebug(TAG2 + "建立游戏服长连接...... host: " + host + " port: " + port);
                    step = STEP.STEP_START_ESTABLISH_MQTT_CONNECTION;
                    try {
                        connection.connectWithOptions(connectOptions);
                    } catch (MqttException | MqttInitException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An already-connected shared connection skips connecting and subscribes at
                    // once, as the CONNECT success branch would.
                    String topic = mqttConf.getTopic();
                    GameLauncherUtilKt.logDebug(TAG2 + "订阅topic......  topic: " + topic);
                    step = STEP.STEP_START_SUBSCRIBE_TOPIC;
                    subscribedTopic = MqttUtils.getS2cTopic(topic);
                    connection.subscribe(subscribedTopic, 0);
                }
            }
            // The callback gets the config as soon as connecting starts, well before room info
            // arrives.
            dispatchGameConfig(config);
        }

    }

    /**
     * Unlike createRoomConfig, this copies the server's gameType as the type id, plus subType and
     * recvPrivateChat, and attaches mqttConf. Nothing happens when there is no callback.
     */
    private void dispatchGameConfig(JoinRoomConfig data) {
        if (callback != null) {
            V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
            roomInfo.setRoomId(roomId);
            roomInfo.setGameType(GameType.LIVE_ROOM.getValue());
            roomInfo.setSubType(data.subType);
            V2GameConfig gameConfig = new V2GameConfig();
            V2GameConfig.GameConf gameData = new V2GameConfig.GameConf();
            gameData.setGameTypeId(String.valueOf(data.gameType));
            gameData.setRecvPrivateChat(data.recvPrivateChat);
            gameConfig.setGameConf(gameData);
            gameConfig.setMqttConf(mqttConf);
            gameConfig.setRoomInfo(roomInfo);
            gameConfig.setNew(true);
            callback.onConfigReceived(gameConfig, joinRoomConfig);
            callback.onStepStart(WBGameLauncherTaskStep.STEP_RECEIVE_GAME_CONFIG);
        }
    }

    /**
     * Releases and closes before notifying, so no timer, state event or message can act on the
     * task after the failure is reported.
     */
    private void reportError(WBGameLauncherTaskStep step, String msg, String extMsg) {
        release();
        closeConnection();
        WBGameLauncherCallbackHandler.notifyLaunchFail(callback, step, msg, extMsg);
    }

    /**
     * Guarded by the class lock in sendGetRoomInfoCmd; it is never reset, so a task sends the
     * room-info command at most once.
     */
    private boolean cmdSent;

    /**
     * Synchronized with cancelTimeoutTimer so that a stop and a restart cannot interleave and
     * leave an old countdown running.
     */
    protected synchronized void resetTimeoutTimer() {
        if(timeoutSubscription != null)
            timeoutSubscription.unsubscribe();
        startTimeoutTimer();
    }

    protected synchronized void cancelTimeoutTimer(){
        if(timeoutSubscription != null)
            timeoutSubscription.unsubscribe();
    }
}
