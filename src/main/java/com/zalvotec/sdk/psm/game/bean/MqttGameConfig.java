/*
 * Serializable pair of V2GameConfig.GameConf and V2GameConfig.MqttConf objects held as public
 * fields.
 */
package com.zalvotec.sdk.psm.game.bean;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;

import java.io.Serializable;

public class MqttGameConfig implements Serializable{
    public V2GameConfig.GameConf gameConf;
    public V2GameConfig.MqttConf mqttConf;
}
