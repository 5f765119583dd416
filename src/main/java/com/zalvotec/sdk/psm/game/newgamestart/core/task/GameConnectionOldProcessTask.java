/*
 * Connects the game launch to an MQTT broker before control passes to the next task. execute
 * registers the task on RxBus and hands the V2GameConfig from the params map to connectMqtt.
 * connectMqtt may proceed at once, reject or fail the launch, or start an asynchronous connect
 * whose outcome arrives through subscribeMqttState. The shared Connection field lets failure and
 * cancel disconnect or close whatever was opened, and release drops the RxBus registration.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.psm.game.CocosFileUtils;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.IResourceRelease;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;
import com.zalvotec.sdk.router.WBRouterGameStateManager;

import java.util.Map;

import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

public class GameConnectionOldProcessTask extends AbstractGameStartTask implements
        IResourceRelease {

    public final static String versionFileName = "version.json";

    /**
     * Assigned by connectMqtt from MqttManager; stays null when the config has no host and no chat
     * module connection exists.
     */
    private Connection connection;
    private String enterSource;

    /**
     * Disconnects a live connection or closes one that is not connected; exceptions from either
     * call are printed and swallowed, so teardown never throws to callers.
     */
    private void closeConnection() {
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

    /**
     * Reports the failure first, then unregisters from RxBus and tears down the connection, so no
     * later state event reaches this task.
     */
    private void failAndRelease(WBGameLauncherTaskStep step, String errMsg, String
            debugMsg) {
        WBGameLauncherCallbackHandler.notifyLaunchFail(callback, step, errMsg, debugMsg);
        release();
        closeConnection();

    }

    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        // Registers before connectMqtt starts the connect, so the CONNECT result posted on RxBus
        // can be delivered to subscribeMqttState.
        RxBus.get().register(this);
        V2GameConfig v2GameConfig = (V2GameConfig) params.get("V2GameConfig");
        connectMqtt(v2GameConfig);
    }

    @Override
    public void cancel() {
        //如果游戏启动已经成功，无需连接后续且无需释放，游戏启动失败后调用一次即可释放其它资源
        if (!WBRouterGameStateManager.getInstance().checkIsGameRunning()) {
            release();
            closeConnection();
        }
    }

    public void connectMqtt(V2GameConfig v2GameConfig) {
        if (!TextUtils.isEmpty(enterSource) && TextUtils.equals(enterSource, "profile_game_follow")) {
            enterSource = "follow_room";
        }

        //通知cocos结束语音
        GameLauncherUtilKt.postCocosVoiceLeave();

        // A null config ends the task silently: no callback is notified and proceed is not called.
        if (v2GameConfig != null) {
            v2GameConfig.setEnterSource(enterSource);
        } else {
            return;
        }

        String gameName = v2GameConfig.getGameConf() != null ? v2GameConfig.getGameConf().getGameName() : null;
        // A missing game conf counts as compatible ("0"). For example, if getIncompatible returns
        // "1" and auto join is off, the launch is rejected at STEP_CONNECT_MQTT with code 4 and a
        // restart message; with auto join on, it continues.
        String incompatible = v2GameConfig.getGameConf() != null ? CocosFileUtils.getIncompatible(gameName) : "0";
        boolean isAutoJoinEnabled = GameLauncherUtilKt.isAutoJoinEnabled();
        if (!incompatible.equals("0") && !isAutoJoinEnabled) {
            WBGameLauncherCallbackHandler.notifyLaunchReject(callback, WBGameLauncherTaskStep.STEP_CONNECT_MQTT, 4, "", "", "需要重启");
            return;
        }

        try {
            if (v2GameConfig.getGameConf() != null) {
                // Games with nativeNotConnect = 1 skip MQTT entirely; params is the inherited
                // field, not a parameter of this method.
                if (v2GameConfig.getGameConf().getNativeNotConnect() == 1) {
                    proceed(params);
                    return;
                }
            }
            if (v2GameConfig.getMqttConf() != null && !TextUtils.isEmpty(v2GameConfig.getMqttConf().getHost())) {
                V2GameConfig.MqttConf mqttConf = v2GameConfig.getMqttConf();
                connection = MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort());
                GameLauncherUtilKt.clearGameStartFlag();
                // An endpoint that is already connected needs no new connect, so the task moves on
                // immediately.
                if (connection.isConnected()) {
                    proceed(params);
                    return;
                }

                MqttConnectOptions options = MqttUtils.buildConnectOptions(WBContext.getAppContext());
                // A keepAlive of 0 keeps whatever interval buildConnectOptions set.
                if (0 != mqttConf.getKeepAlive()) {
                    options.setKeepAliveInterval(mqttConf.getKeepAlive());
                }
                connection.setPingSender(MqttConnection.PingSender.THREAD);
                //连接结果通过subscribeMqttState回调，成功后才进行下一步
                connection.connectWithOptions(options);
            } else {
                // Without a host, the chat module connection is used, and the task proceeds only
                // if that connection exists and is connected.
                connection = MqttManager.getInstance().getModuleConnection("chat");
                if (connection != null && connection.isConnected()) {
                    proceed(params);
                }
            }

        } catch (MqttException | MqttInitException e) {
            // Errors thrown while getting or starting the connection are reported as a launch
            // failure at the MQTT step, with empty messages.
            WBGameLauncherCallbackHandler.notifyLaunchFail(callback, WBGameLauncherTaskStep.STEP_CONNECT_MQTT, "", "");
        }

    }


    @Override
    public void release() {
        // Guarded because release can run from both failAndRelease and cancel.
        if (RxBus.get().hasRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    @Subscribe
    public void subscribeMqttState(MqttStateEvent event) {

        // Only CONNECT results are handled. Success proceeds with the stored params; any other
        // result fails the launch with a localized game data error and a debug note about the long
        // connection.
        if (event.getAction() == ActionHandler.Action.CONNECT) {
            if (event.getResult() == MqttEvent.RESULT.SUCCESS) {
                proceed(params);
            } else {
                String errMsg = WBContext.getAppContext().getResources().getString(R.string.str_game_data_error);
                failAndRelease(WBGameLauncherTaskStep.STEP_CONNECT_MQTT, errMsg, "建立长连接失败");
            }
        }

    }


}
