/*
 * Groups a game's conf, MQTT connection settings, skin config and room info from V2GameConfig into
 * one Serializable object.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.bean;

import androidx.annotation.Keep;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;

import java.io.Serializable;

@Keep
public class MqttGameConfig implements Serializable {


    public V2GameConfig.GameConf gameConf;
    public V2GameConfig.MqttConf mqttConf;
    public SkinConfigBean skinConfig;
    public V2GameConfig.RoomInfo roomInfo;
    public int wbExperience;

    public String ext;
    @Override
    public String toString() {
        // Nested parts print through their own toString; a set skinConfig shows only light and
        // dark, not the font colors.
        return "MqttGameConfig{" +
                "gameConf=" + gameConf +
                ", mqttConf=" + mqttConf +
                ", skinConfig=" + skinConfig +
                ", roomInfo=" + roomInfo +
                ", wbExperience=" + wbExperience +
                ", ext='" + ext + '\'' +
                '}';
    }
}
