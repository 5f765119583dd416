/*
 * Connects the game-start flow to an MQTT broker before the chain moves on. start registers the
 * task on RxBus and hands the V2GameConfig from the shared params to connectMqtt. connectMqtt sets
 * the enter source and leaves the voice channel, then either proceeds at once on an existing
 * connection or opens a new one. The result of a new connection arrives later as a MqttStateEvent
 * through subscribeMqttState and handleMqttState, which proceed or report an error through the
 * inherited callback. release must be called to drop the RxBus registration made in start.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.game.CocosFileUtils;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.util.WBGameStartErrorUtil;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceLeaveChannelEvent;

import java.util.Map;

import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

import timber.log.Timber;

public class GameConnectionOldProcessTask extends AbstractGameStartTask implements IResourceRelease {

    private String enterSource;

    public GameConnectionOldProcessTask(String enterSource) {
        this.enterSource = enterSource;
    }

    public GameConnectionOldProcessTask() {
    }

    @Override
    public void start(Map<String, Object> params) {
        super.start(params);

        // Registration comes before connectMqtt so that a CONNECT result posted while connecting
        // is delivered here. A newly opened connection moves the chain on only through that event.
        RxBus.get().register(this);
        // The config is read under the key "V2GameConfig", which GetGameConfByHttpTask writes. A
        // missing entry gives null, and connectMqtt then reports an error with code -1.
        connectMqtt((V2GameConfig) params.get("V2GameConfig"));
    }

    public void connectMqtt(V2GameConfig config) {
        if (!TextUtils.isEmpty(enterSource) && TextUtils.equals(enterSource, "profile_game_follow")) {//如果是从我的-》游戏跳过来
            // Only the exact value "profile_game_follow" is rewritten. Any other source, including
            // null, is set on the config unchanged.
            enterSource = "follow_room";
        }
        //设置游戏房间进入来源
        if (config != null) {
            config.setEnterSource(enterSource);
        }

        //退出语音
        RxBus.get().post(new CocosVoiceEvent(null, false, true, false));
        RxBus.get().post(new CocosVoiceLeaveChannelEvent(false));

        if (config != null) {
            // When a local version other than "0" resolves for this game and neither cocos reset
            // flag is set, an error with code 1 is reported and no connection is made.
            if (!CocosFileUtils.resolveVersion(WBContext.getAppContext(), config.getGameConf().getGameName()).equals("0") && !UserInfoSPManager.getInstance().isCocosReset() && !UserInfoSPManager.getInstance().isCocosResetSkipped()) {
                WBGameStartErrorUtil.reportMqttError(callback, "OldMqttGameConnection", 1, "");
            } else {
                try {
                    if (config.getMqttConf() != null && !TextUtils.isEmpty(config.getMqttConf().getHost())) {
                        V2GameConfig.MqttConf mqttConf = config.getMqttConf();
                        Connection connection = MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort());
                        // The MQTT flags are saved before connecting, so they stay set even when
                        // the connection attempt fails later.
                        UserInfoSPManager.getInstance().setGameMqttEnabled(true);
                        UserInfoSPManager.getInstance().setGameMqttClosed(false);
                        if (connection.isConnected()) {//连接已经存在
                            proceed(params);
                        } else {
                            MqttConnectOptions mqttConnectOptions = MqttUtils.buildConnectOptions(WBContext.getAppContext());
                            // A keep-alive of 0 keeps the interval that
                            // MqttUtils.buildConnectOptions chose.
                            if (mqttConf.getKeepAlive() != 0) {
                                mqttConnectOptions.setKeepAliveInterval(mqttConf.getKeepAlive());
                            }
                            // The ping sender is set before connectWithOptions so that the new
                            // connection uses it from the start.
                            connection.setPingSender(MqttConnection.PingSender.THREAD);
                            connection.connectWithOptions(mqttConnectOptions);
                        }
                    } else {
                        //没有mqtt配置时，复用已有的chat连接
                        Connection connection = MqttManager.getInstance().getModuleConnection("chat");
                        if (connection != null && connection.isConnected()) {
                            proceed(params);
                        }
                    }
                } catch (MqttException e) {
                    WBGameStartErrorUtil.reportHttpError(callback, "OldMqttGameConnection", -1, "");
                } catch (MqttInitException e) {
                    WBGameStartErrorUtil.reportHttpError(callback, "OldMqttGameConnection", -1, "");
                }
            }
        } else {
            WBGameStartErrorUtil.reportMqttError(callback, "OldMqttGameConnection", -1, "");
        }
    }

    /**
     * mqtt连接状态消息回调
     */
    @Subscribe()
    public void subscribeMqttState(MqttStateEvent event) {
        handleMqttState(event);
    }

    protected void handleMqttState(MqttStateEvent event) {
        Timber.d("WBGameStart----rececive event:" + event.getAction() + ";resutl:" + event.getResult());
        // Only CONNECT results and failed SUBSCRIBE results are acted on. Every other action, and
        // a successful SUBSCRIBE, is ignored.
        if (event.getAction() == ActionHandler.Action.CONNECT) {
            if (event.getResult() == MqttEvent.RESULT.SUCCESS) {
                proceed(params);
            } else {
                //连接失败
                WBGameStartErrorUtil.reportMqttError(callback, "OldMqttGameConnection", -1, "");
            }
        } else if (event.getAction() == ActionHandler.Action.SUBSCRIBE && event.getResult() != MqttEvent.RESULT.SUCCESS) {
            WBGameStartErrorUtil.reportMqttError(callback, "OldMqttGameConnection", -1, "");
        }
    }


    @Override
    public void release() {
        Timber.d("WBGameStart------GameConnectionOldProcessTask release resource");
        // After unregistering, later MQTT state events no longer reach handleMqttState.
        RxBus.get().unregister(this);
    }
}
