package com.zalvotec.sdk.core.protocol.mqtt;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;

/**
 * Lazily created singleton holding one Connection. closeConnection does nothing while that
 * field is null.
 */
public class GameConnection {

    private Connection connection;

    private static class SingletonHolder {
        private static GameConnection instance = new GameConnection();
    }

    private GameConnection() {

    }

    public static GameConnection getInstance() {
        return SingletonHolder.instance;
    }

    public void configure(V2GameConfig.MqttConf mqtt) {

    }

    public void closeConnection(){
        if (connection != null) {
            connection.close() ;
        }
    }
}
