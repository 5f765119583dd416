/*
 * Gives one caller a handle for chat and game sends over MQTT. createGameConnection must run
 * first: it stores the game config and derives the client-to-server topic, and both game-send
 * methods throw IllegalStateException until that state is set. Chat sends need no setup and go to
 * the shared chat model. Each newInstance call yields a separate manager with its own game state.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.psm.common.util.Validator;

import java.util.Map;

public class MqttSendManager {

    /**
     * Set only by createGameConnection with a non-null config; while null, game sends are refused.
     */
    private V2GameConfig gameConfig;
    private String topic;
    private Connection connection;

    private MqttSendManager() {
    }

    public static MqttSendManager newInstance() {
        return new MqttSendManager();
    }

    /**
     * Returns null, after printing the stack trace, when the chat module connection cannot be
     * obtained.
     */
    public Connection getChatConnection() {
        Connection chatConnection = null;
        try {
            chatConnection = MqttManager.getInstance().getModuleConnection("chat");
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
        return chatConnection;
    }

    public Connection createGameConnection(V2GameConfig gameConfig) {
        if (Validator.isNotNull(gameConfig)) {
            this.gameConfig = gameConfig;
            Connection connection = MqttManager.getInstance().getConnection(gameConfig.getMqttConf().getHost(), gameConfig.getMqttConf().getPort());
            // Derived once from the config's MQTT topic and reused by every later game send.
            topic = RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic());
            return connection;
        } else {
            return null;
        }
    }

    public void sendChatMessage(WBMessage wbMessage) throws MqttInitException {
        MqttChatModel.getInstance().handleChatMessage(wbMessage);
    }

    public void sendGameMessage(String cmd, String msg) {
        if (gameConfig == null) {
            throw new IllegalStateException("After creating game connection, send game message");
        }
        MqttUtils.sendGameMessage(topic, cmd, msg, gameConfig);
    }

    public void sendGameMessageMap(String cmd, Map<String, Object> msg) {
        if (gameConfig == null) {
            throw new IllegalStateException("After creating game connection, send game message");
        }
        // A null map is sent as an empty string body rather than as JSON null.
        MqttUtils.sendGameMessage(topic, cmd, msg == null ? "" : WBGson.getGson().toJson(msg), gameConfig);
    }


}
