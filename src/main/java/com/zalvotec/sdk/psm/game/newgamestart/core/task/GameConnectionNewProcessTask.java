/*
 * Runs the game-start step that fetches a game config and, when the config asks for it, the room
 * info. execute sends a random-match command and starts a 20-tick timeout. The gameConf reply
 * arrives through receiverByMatchRandomTopic and either proceeds at once or opens an MQTT
 * connection; connect and subscribe results arrive over RxBus in subscribeMqttState, and the room
 * info arrives on the subscribed topic in onMessageArrived. gameConfig, connection,
 * subscribedTopic and lastStep are shared across these callbacks. Success puts a V2GameConfig into
 * params and calls proceed; failTask and failTaskWithCode release listeners and drop the
 * connection before reporting.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.business.base.R;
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
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiverByMatchRandomTopic;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.MqttGameConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.IResourceRelease;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.SingleGameProcessCMDHelper;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.WBRouterGameStateManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 连接游戏服长连接&发送cmd
 */
public class GameConnectionNewProcessTask extends AbstractGameStartTask implements IMqttMessageReceiver, IResourceRelease, ChatMessageReceiverByMatchRandomTopic {

    private static final String LOG_TAG = "[GameConnectionNewProcessTask] ";
    /**
     * Sent with both commands and copied into the RoomInfo that dispatchGameConfig reports early;
     * the room info reply supplies its own room id.
     */
    private final String roomId;
    /**
     * Command and parameters that sendCMD passes through the random-match channel to ask for the
     * game config.
     */
    private final String cmdForGameConf;
    private final JSONObject paramsForGameConf;
    /**
     * Command and parameters sent to the game topic by requestRoomInfo; the gameType in
     * paramsForRoomInfo is also compared with the server's gameTypeId in onSubscribeResult.
     */
    private final String cmdForRoomInfo;
    private final JSONObject paramsForRoomInfo;
    /**
     * Taken from MqttManager by host and port in connectMqtt and null before that, which is why
     * disconnectMqtt, release and isOwnClient check it first.
     */
    private Connection connection;

    /**
     * Raw reply bodies, kept only so buildDebugInfo can show them in failure logs.
     */
    private String receivedGameConf;
    private String receivedRoomInfo;
    /**
     * Parsed gameConf reply; stays null until that reply arrives or when it fails to parse.
     */
    private MqttGameConfig gameConfig;
    /**
     * The s2c form of the configured topic; onMessageArrived drops messages on any other topic.
     */
    private String subscribedTopic;

    /**
     * Set once the room info command has gone out, so repeated subscribe successes send it only
     * once.
     */
    private boolean roomInfoRequested;

    /**
     * The running 20-tick countdown; unsubscribing it stops onTimeout from firing.
     */
    protected Subscription timeoutSubscription;
    /**
     * Progress marker written at each stage and printed by buildDebugInfo, so a failure log shows
     * how far the launch got.
     */
    private STEP lastStep = STEP.STEP_EMPTY;


    /**
     * Only stores the inputs; nothing is sent or registered until execute runs.
     */
    public GameConnectionNewProcessTask(String roomId, String cmdForGameConf, JSONObject paramsForGameConf, String cmdForRoomInfo, JSONObject paramsForRoomInfo) {
        this.roomId = roomId;
        this.cmdForGameConf = cmdForGameConf;
        this.paramsForGameConf = paramsForGameConf;
        this.cmdForRoomInfo = cmdForRoomInfo;
        this.paramsForRoomInfo = paramsForRoomInfo;
    }

    //将v2GameConfig回调给上游
    private void dispatchGameConfig() {
        if (callback != null) {

            // The room id comes from the constructor. gameType and subType are set only when their
            // strings are integers: "12" gives 12, while "" or "a1" leave the RoomInfo defaults.
            V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
            roomInfo.setRoomId(roomId);
            String gameTypeId = gameConfig.gameConf.getGameTypeId();
            if (!TextUtils.isEmpty(gameTypeId) && StringUtil.isInteger(gameTypeId)) {
                roomInfo.setGameType(Integer.parseInt(gameTypeId));
            }
            String subType = gameConfig.gameConf.getSubType();
            if (!TextUtils.isEmpty(subType) && StringUtil.isInteger(subType)) {
                roomInfo.setSubType(Integer.parseInt(subType));
            }


            V2GameConfig v2GameConfig = new V2GameConfig();
            v2GameConfig.setGameConf(gameConfig.gameConf);
            v2GameConfig.setMqttConf(gameConfig.mqttConf);
            v2GameConfig.setRoomInfo(roomInfo);
            v2GameConfig.setNew(true);
            // The config is reported with a null second argument before the connection is
            // attempted, so upstream has it even if the MQTT steps later fail.
            callback.onConfigReceived(v2GameConfig, null);
            callback.onStepStart(WBGameLauncherTaskStep.STEP_RECEIVE_GAME_CONFIG);
        }
    }


    private void disconnectMqtt() {
        // A connected link is disconnected and an unconnected one is closed. Any exception is
        // printed and swallowed, so the failure paths that call this still go on to notify.
        try {
            if (connection != null) {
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

    private void connectMqtt() {

        V2GameConfig.MqttConf mqttConf = gameConfig.mqttConf;
        // With no user phone this returns before any connection is made; nothing is reported, and
        // only the timeout from execute ends the task.
        String userId = GameLauncherUtilKt.getUserPhone();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String host = mqttConf.getHost();
        int port = mqttConf.getPort();
        // This task is added as a receiver on the shared connection before any subscribe, so topic
        // messages reach onMessageArrived as soon as the subscription exists.
        connection = MqttManager.getInstance().getConnection(host, port);
        connection.addReceiver(this);
        // On a fresh link, the subscribe waits until the CONNECT success event reaches
        // subscribeMqttState. On a link that is already up, it subscribes at once and the
        // SUBSCRIBE event continues the flow.
        if (!connection.isConnected()) {
            MqttConnectOptions connectOptions = MqttUtils.buildConnectOptions(WBContext.getAppContext());
            // A keepAlive of 0 keeps whatever interval buildConnectOptions set.
            if (mqttConf.getKeepAlive() != 0) {
                connectOptions.setKeepAliveInterval(mqttConf.getKeepAlive());
            }
            connection.setPingSender(MqttConnection.PingSender.THREAD);
            GameLauncherUtilKt.logDebug(LOG_TAG + "建立游戏服长连接...... host: " + host + " port: " + port);
            lastStep = STEP.STEP_START_ESTABLISH_MQTT_CONNECTION;
            // Connect errors are only printed; no failure is reported here, so the CONNECT event
            // or the timeout must end the task.
            try {
                connection.connectWithOptions(connectOptions);
            } catch (MqttException e) {
                e.printStackTrace();
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        } else {
            String topic = mqttConf.getTopic();
            GameLauncherUtilKt.logDebug(LOG_TAG + "订阅topic......  topic: " + topic);
            lastStep = STEP.STEP_START_SUBSCRIBE_TOPIC;
            subscribedTopic = MqttUtils.getS2cTopic(topic);
            connection.subscribe(subscribedTopic, 0);
        }
    }

    /**
     * Returns true when the server sets nativeNotConnect to 1, or when mqttConf exists but has an
     * empty host or port 0. For example, host "" gives true. A null mqttConf with nativeNotConnect
     * 0 gives false, and the caller then fails the task.
     */
    private boolean shouldSkipConnect() {
        //gameConf不存在 说明需要连接
        if (gameConfig == null) {
            return false;
        }
        //如果后台明确表示不需要连接或者没有连接信息
        if ((gameConfig.gameConf != null && gameConfig.gameConf.getNativeNotConnect() == 1) ||
                (gameConfig.mqttConf != null && (TextUtils.isEmpty(gameConfig.mqttConf.getHost()) || gameConfig.mqttConf.getPort() == 0))) {
            return true;
        }
        return false;
    }

    /**
     * release runs first, so RxBus and topic events caused by the disconnect no longer reach this
     * task before the failure is reported.
     */
    private void failTask(WBGameLauncherTaskStep step, String tip, String logMsg) {
        release();
        disconnectMqtt();
        WBGameLauncherCallbackHandler.notifyLaunchFail(callback, step, tip, logMsg);
    }

    /**
     * Joins both commands, their parameters, both raw replies, the last step's description and
     * extMsg into one log string.
     */
    private String buildDebugInfo(String extMsg) {
        return " cmd for gameConf: " + cmdForGameConf +
                " param for gameConf: " + paramsForGameConf +
                " received gameConf: " + receivedGameConf +
                " cmd for roomInfo: " + cmdForRoomInfo +
                " param for roomInfo: " + paramsForRoomInfo +
                " received roomInfo: " + receivedRoomInfo +
                " last Step: " + lastStep.getDesc() +
                " extLogMsg: " + extMsg;
    }

    @NotNull
    private V2GameConfig buildGameConfig(boolean needConnect) {
        V2GameConfig v2GameConfig = new V2GameConfig();
        if (gameConfig.gameConf != null && !needConnect) {
            gameConfig.gameConf.setNativeNotConnect(1);
        }
        v2GameConfig.setGameConf(gameConfig.gameConf);
        if (gameConfig.mqttConf == null) {
            v2GameConfig.setMqttConf(new V2GameConfig.MqttConf());
        } else {
            v2GameConfig.setMqttConf(gameConfig.mqttConf);
        }

        V2GameConfig.RoomInfo roomInfo = gameConfig.roomInfo;
        // Without a server RoomInfo, a new one is built whose gameType is parsed from gameTypeId
        // with no integer check. A non-numeric id throws here, and the caller's catch-all prints
        // the exception.
        if (roomInfo == null) {
            roomInfo = new V2GameConfig.RoomInfo();
            roomInfo.setGameType(Integer.parseInt(gameConfig.gameConf.getGameTypeId()));
        }
        v2GameConfig.setRoomInfo(roomInfo);
        v2GameConfig.setNew(true);
        //拼接扩展字段
        v2GameConfig.setExt(gameConfig.ext);
        return v2GameConfig;
    }

    @Override
    public void execute(Map<String, Object> param) {
        super.execute(param);
        RxBus.get().register(this);
        registerReceivers();
        sendCMD();
        lastStep = STEP.STEP_SEND_CMD_FOR_GET_GAME_CONF;
        restartTimeout();
    }

    private void registerReceivers() {
        //监听随机匹配接口的回应
        ChatMessageReceiver.getInstance().addMatchRandomListener(this, this);
    }

    /**
     * The reply is delivered to receiverByMatchRandomTopic through the listener added in
     * registerReceivers.
     */
    private void sendCMD() {
        SingleGameProcessCMDHelper.sendRandomMatch(roomId, paramsForGameConf, cmdForGameConf);
    }

    @Override
    public void cancel() {
        //如果游戏没有开启
        if (!WBRouterGameStateManager.getInstance().checkIsGameRunning()) {
            disconnectMqtt();
        }
    }

    @Override
    public void onMessageArrived(String topic, MqttRevMessage mqttRevMessage) {
        GameLauncherUtilKt.logDebug(LOG_TAG + "topic:" + topic + "\nmqttRevMessage:" + mqttRevMessage.toString());
        String bodyString = mqttRevMessage.getBodyString();
        //只处理已订阅topic的消息
        if (!TextUtils.isEmpty(topic) && TextUtils.equals(topic, subscribedTopic)) {
            switch (mqttRevMessage.cmd) {
                case "roomId":
                    //获取roomInfo
                    receivedRoomInfo = bodyString;

                    GameLauncherUtilKt.logDebug(LOG_TAG + "获取到roomInfo.  " + bodyString);

                    lastStep = STEP.STEP_RECEIVED_ROOM_INFO;

                    //停止计时
                    cancelTimeout();


                    //原V2GameConfig已经解析成功 并有使用价值
                    if (gameConfig != null && gameConfig.mqttConf != null && gameConfig.gameConf != null && !TextUtils.isEmpty(gameConfig.gameConf.getGameTypeId())) {
                        try {
                            JSONObject jsonObject = new JSONObject(bodyString);
                            // getString requires a roomId key. For a body
                            // {"roomId":"r1","subType":"3"} with gameTypeId "12", the RoomInfo
                            // gets roomId r1, gameType 12 and subType 3.
                            String wbGameRoomId = jsonObject.getString("roomId");
                            // A subType in the reply overwrites the one in gameConf before the
                            // RoomInfo reads it.
                            if (jsonObject.has("subType")) {
                                String subType = jsonObject.getString("subType");
                                gameConfig.gameConf.setSubType(subType);
                            }

                            V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
                            roomInfo.setRoomId(wbGameRoomId);
                            String gameTypeId = gameConfig.gameConf.getGameTypeId();
                            if (!TextUtils.isEmpty(gameTypeId) && StringUtil.isInteger(gameTypeId)) {
                                roomInfo.setGameType(Integer.parseInt(gameTypeId));
                            }
                            String subType = gameConfig.gameConf.getSubType();
                            if (!TextUtils.isEmpty(subType) && StringUtil.isInteger(subType)) {
                                roomInfo.setSubType(Integer.parseInt(subType));
                            }

                            V2GameConfig v2GameConfig = new V2GameConfig();
                            v2GameConfig.setGameConf(gameConfig.gameConf);
                            v2GameConfig.setMqttConf(gameConfig.mqttConf);
                            v2GameConfig.setRoomInfo(roomInfo);
                            v2GameConfig.setNew(true);
                            v2GameConfig.setExt(gameConfig.ext);
                            putExt(v2GameConfig);

                            //向上游回调配置
                            params.put("V2GameConfig", v2GameConfig);
                            proceed(params);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        String tip = WBContext.getAppContext().getResources().getString(R.string.str_room_data_error);
                        failTask(WBGameLauncherTaskStep.STEP_RECEIVE_ROOM_INFO, tip, buildDebugInfo("用户获取到的gameConf有问题"));
                    }

                    break;
                // A tip only shows its text as a toast; the launch keeps waiting.
                case "tip":
                    try {
                        JSONObject jsonObject = new JSONObject(bodyString);
                        String tip = jsonObject.optString("text");
                        ToastManager.showText(tip);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "kick":
                    try {
                        JSONObject jsonObject = new JSONObject(bodyString);
                        String desc = jsonObject.optString("desc");
                        // A kick with an action object asks the user first through a dialog; a
                        // kick without one fails the launch at once.
                        if (jsonObject.has("action")) {
                            showKickDialog(desc, jsonObject);
                        } else {
                            handleKick(desc, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    private void putExt(V2GameConfig v2GameConfig) {
        // ext is copied into params only when it is non-empty, so an absent ext leaves no "ext"
        // key.
        String ext = v2GameConfig.getExt();
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
    }

    private void failTaskWithCode(WBGameLauncherTaskStep step, int code, String tip, String msg, String logMsg) {
        // Same order as failTask, but reports a reject with a code: 1 for a kick and 2 for a
        // closed voice room.
        release();
        disconnectMqtt();
        WBGameLauncherCallbackHandler.notifyLaunchReject(callback, step, code, tip, msg, logMsg);
    }

    @Override
    public void receiverByMatchRandomTopic(MqttRevMessage revMessage) {
        String msgContent = revMessage.getBodyString();
        try {

            // These replies come from the random-match listener, not from the subscribed topic, so
            // no topic check applies here.
            switch (revMessage.cmd) {
                case "gameConf":

                    receivedGameConf = msgContent;

                    // A body that Gson cannot map throws; the outer catch only prints it, and the
                    // timeout is left to end the task.
                    gameConfig = WBGson.getGson().fromJson(msgContent, MqttGameConfig.class);

                    GameLauncherUtilKt.logDebug(LOG_TAG + "获取到gameConf： " + gameConfig);

                    lastStep = STEP.STEP_RECEIVED_GAME_CONF;

                    //体验场
                    if (gameConfig != null && gameConfig.wbExperience == 1) {
                        release();
                        WBGameLauncherCallbackHandler.notifyUserError(callback, 10, "");
                        return;
                    }

                    //1.是否需要连接
                    //2.是否需要连接，但是mqtt包含有误
                    //3.正常流程
                    if (shouldSkipConnect()) {
                        V2GameConfig config = buildGameConfig(false);
                        //向上游回调配置
                        putExt(config);
                        params.put("V2GameConfig", config);
                        proceed(params);

                    } else if (gameConfig != null && gameConfig.mqttConf != null) {
                        //先透传配置
                        dispatchGameConfig();
                        //开始连接长连接
                        connectMqtt();
                    } else {
                        String tip = WBContext.getAppContext().getResources().getString(R.string.str_game_data_error);
                        failTask(WBGameLauncherTaskStep.STEP_RECEIVE_GAME_CONFIG, tip, buildDebugInfo("获取到的gameConf有误"));
                    }
                    break;
                case "kick":
                    try {
                        JSONObject jsonObject = new JSONObject(msgContent);
                        String desc = jsonObject.optString("desc");
                        // desc is the user-facing tip, and the whole JSON goes along as the
                        // message.
                        failTaskWithCode(WBGameLauncherTaskStep.STEP_GET_GAME_CONFIG, 1, desc, jsonObject.toString(), buildDebugInfo("被踢了"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "tip":
                    try {
                        JSONObject jsonObject = new JSONObject(msgContent);
                        String tip = jsonObject.optString("text");
                        ToastManager.showText(tip);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "roomCloseTip":
                    // The raw body is passed through as the message, with an empty tip.
                    failTaskWithCode(WBGameLauncherTaskStep.STEP_GET_GAME_CONFIG, 2, "", msgContent, buildDebugInfo("语音房关播了"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onSubscribeResult(MqttStateEvent mqttStateEvent) {
        // Reached only after a SUBSCRIBE success. An event from another client, or a missing
        // gameConf, fails the launch.
        try {
            if (!isStateEventValid(mqttStateEvent)) {
                String tip = WBContext.getAppContext().getResources().getString(R.string.str_game_data_error);
                failTask(WBGameLauncherTaskStep.STEP_GET_ROOM_INFO, tip, buildDebugInfo("mqtt error ---  " + mqttStateEvent));
                return;
            }


            //不需要加入房间 直接把gameConf的mqtt配置和 用户随机匹配的结果透传
            if (gameConfig.gameConf.getNativeNotJoin() == 1) {
                V2GameConfig v2GameConfig = buildGameConfig(true);
                putExt(v2GameConfig);

                //向上游回调配置
                params.put("V2GameConfig", v2GameConfig);
                proceed(params);

            } else {
                //参数中的gameType与gameConf中的gameType不一致则失败
                int clientGameType = paramsForRoomInfo.optInt("gameType");
                int serverGameType = -1;
                String gameTypeId = gameConfig.gameConf.getGameTypeId();
                if (!TextUtils.isEmpty(gameTypeId) && StringUtil.isInteger(gameTypeId)) {
                    serverGameType = Integer.parseInt(gameTypeId);
                }
                if (clientGameType != 0 && clientGameType != serverGameType) {
                    String tip = WBContext.getAppContext().getResources().getString(R.string.str_game_data_error);
                    failTask(WBGameLauncherTaskStep.STEP_GET_ROOM_INFO, tip, buildDebugInfo("gameType有问题-- paramGameType: " + clientGameType + " topicGameType: " + serverGameType));

                } else {
                    requestRoomInfo();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestRoomInfo() {
        // The lock is the class object, so it is shared by every instance. Together with
        // roomInfoRequested, it ensures at most one send per task even if subscribe success is
        // reported twice.
        synchronized (GameConnectionNewProcessTask.class) {
            if (!roomInfoRequested) {
                GameLauncherUtilKt.logDebug(LOG_TAG + "发送cmd获取roomInfo......");
                lastStep = STEP.STEP_SEND_CMD_FOR_GET_ROOM_INFO;
                // The reply is expected on the subscribed topic, with cmd "roomId".
                SingleGameProcessCMDHelper.sendToGame(gameConfig.mqttConf.getTopic(), gameConfig.mqttConf.getHost(), gameConfig.mqttConf.getPort(), roomId, paramsForRoomInfo, cmdForRoomInfo);
                roomInfoRequested = true;
            }
        }
    }

    private void handleKick(String tip, JSONObject jsonObject) {
        // The failure step is always STEP_GET_ROOM_INFO, whatever tip the caller passes.
        failTask(WBGameLauncherTaskStep.STEP_GET_ROOM_INFO, tip, buildDebugInfo("kick : " + jsonObject.toString()));
    }

    private void showKickDialog(String tip, final JSONObject jsonObject) {
        try {
            // The timeout is stopped first, so it cannot fail the launch while the dialog waits
            // for the user.
            cancelTimeout();
            // getJSONObject throws if "action" is not an object; the exception is printed and
            // nothing else runs, so neither a dialog nor a failure follows.
            JSONObject actionObj = jsonObject.getJSONObject("action");
            String btnText = actionObj.optString("title");
            String link = actionObj.optString("opt");
            Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
            // Without a FragmentActivity on top, no dialog can be shown, and the kick fails at
            // once with desc as the tip.
            if (activity instanceof FragmentActivity) {

                WanbaDialogFragment wanbaDialog = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(activity, ((FragmentActivity) activity).getSupportFragmentManager())
                        .setTitle(WBContext.getAppContext().getString(R.string.biz_common_game_py_xwts))
                        .setContent(tip)
                        .setOkText(btnText)
                        .setCancelText(WBContext.getAppContext().getString(R.string.cancel))
                        .setCancelableOnTouchOutside(false)
                        .show();
                wanbaDialog.setClickListener(new WanbaDialogFragment.OnClickListener() {
                    @Override
                    public void onOkClick() {
                        // OK opens the opt link when there is one; both buttons then fail the
                        // launch with an empty tip.
                        if (!TextUtils.isEmpty(link)) {
                            WBRouter.navigateVia(activity, link, CoreRouterImpl.getInstance());
                        }
                        handleKick("", jsonObject);
                    }

                    @Override
                    public void onCancelClick() {
                        handleKick("", jsonObject);

                    }
                });
            } else {
                handleKick(tip, jsonObject);
            }
            // Runs right after the dialog is shown, without waiting for a click, so the connection
            // is dropped while the user decides.
            disconnectMqtt();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        cancelTimeout();
        try {
            // An IllegalArgumentException from unregister is only printed, so the listener and
            // receiver removal below still runs.
            RxBus.get().unregister(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        ChatMessageReceiver.getInstance().removeListener(this);
        if (connection != null) {
            connection.removeReceiver(this);
        }
    }

    protected synchronized void restartTimeout() {
        // Any countdown already running is unsubscribed before a new one starts, so two timeouts
        // never run at once.
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
        }
        startTimeout();
    }

    protected synchronized void cancelTimeout() {
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
        }
    }

    //超时处理
    protected void onTimeout() {
        //如果游戏已经开启 就不处理了
        if (WBRouterGameStateManager.getInstance().checkIsGameRunning()) {
            return;
        }
        String tip = WBContext.getAppContext().getResources().getString(R.string.biz_common_qiniu_status_net_timeout);
        failTask(WBGameLauncherTaskStep.STEP_GET_ROOM_INFO, tip, buildDebugInfo("请求超时~~~"));
    }

    //约20s内 如果ack没收到 或者房间信息没有获取到 提示超时
    private void startTimeout() {
        // interval emits 0 at once and then once per second; take(20) completes after the
        // twentieth value, about 19 s in. onCompleted then calls onTimeout on the main thread.
        // Unsubscribing earlier prevents this, and onNext and onError do nothing.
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
                        onTimeout();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {


                    }
                });
    }

    @Subscribe
    public void subscribeMqttState(MqttStateEvent event) {
        // A failed CONNECT counts only for this connection. Only SUBSCRIBE events pass through
        // isStateEventValid.
        if (event.getAction() == ActionHandler.Action.CONNECT) {
            // The CONNECT success is not checked against this task's client id, so any
            // connection's success that arrives while gameConfig and connection are set starts a
            // subscribe on this task's topic.
            if (event.getResult() == MqttEvent.RESULT.SUCCESS) {

                lastStep = STEP.STEP_ESTABLISH_MQTT_CONNECTION_SUCCESS;

                if (callback != null) {
                    callback.onStepStart(WBGameLauncherTaskStep.STEP_CONNECT_MQTT);
                }
                GameLauncherUtilKt.logDebug(LOG_TAG + "游戏服长连接建立成功.");
                //订阅topic
                if (gameConfig != null && gameConfig.mqttConf != null && connection != null) {
                    String topic = gameConfig.mqttConf.getTopic();
                    GameLauncherUtilKt.logDebug(LOG_TAG + "订阅topic......  topic: " + topic);
                    lastStep = STEP.STEP_START_SUBSCRIBE_TOPIC;
                    subscribedTopic = MqttUtils.getS2cTopic(topic);
                    connection.subscribe(subscribedTopic, 0);
                }

            } else if (isOwnClient(event)) {
                String msg = WBContext.getAppContext().getResources().getString(R.string.str_error_net);
                failTask(WBGameLauncherTaskStep.STEP_CONNECT_MQTT, msg, buildDebugInfo("establish connect fail--- "));

            }
        } else if (event.getAction() == ActionHandler.Action.SUBSCRIBE) {
            if (event.getResult() == MqttEvent.RESULT.SUCCESS) {

                lastStep = STEP.STEP_SUBSCRIBE_TOPIC_SUCCESS;

                if (callback != null) {
                    callback.onStepStart(WBGameLauncherTaskStep.STEP_SUBSCRIBE_MQTT);
                }
                onSubscribeResult(event);
            } else {
                String msg = WBContext.getAppContext().getResources().getString(R.string.str_error_net);
                failTask(WBGameLauncherTaskStep.STEP_SUBSCRIBE_MQTT, msg, buildDebugInfo("subscribe fail---- "));

            }
        }
    }

    private boolean isStateEventValid(MqttStateEvent event) {
        // Adds a non-null gameConfig and gameConf to the client check, because onSubscribeResult
        // reads gameConf right away.
        return isOwnClient(event) && gameConfig != null && gameConfig.gameConf != null;
    }

    /** True when the event's token belongs to this task's connection. */
    private boolean isOwnClient(MqttStateEvent event) {
        // Client ids are compared, so an event whose token has no client, or a client that is not
        // an MqttAndroidClient, counts as foreign.
        return connection != null && event != null && event.getToken() != null
                && event.getToken().getClient() instanceof MqttAndroidClient
                && TextUtils.equals(connection.getClientId(), ((MqttAndroidClient) event.getToken().getClient()).getClientId());
    }

    /**
     * Stages of the launch in the order they are reached; only their descriptions are used, in
     * buildDebugInfo.
     */
    private enum STEP {
        STEP_EMPTY("即将开始..."),
        STEP_SEND_CMD_FOR_GET_GAME_CONF("获取gameConf"),
        STEP_RECEIVED_GAME_CONF("收到gameConf"),
        STEP_START_ESTABLISH_MQTT_CONNECTION("开始建立长连接"),
        STEP_ESTABLISH_MQTT_CONNECTION_SUCCESS("建立长连接成功"),
        STEP_START_SUBSCRIBE_TOPIC("开始订阅topic"),
        STEP_SUBSCRIBE_TOPIC_SUCCESS("订阅topic成功"),
        STEP_SEND_CMD_FOR_GET_ROOM_INFO("获取roomInfo"),
        STEP_RECEIVED_ROOM_INFO("收到roomInfo");


        STEP(String desc) {
            this.desc = desc;
        }

        private final String desc;

        public String getDesc() {
            return desc;
        }
    }

}
