/*
 * Reports the outcome of one MQTT client action: which ActionHandler action ran, whether it ended
 * in SUCCESS or FAIL, and the Paho token for that operation. All three values are assigned once in
 * the constructor and only read afterwards through getters.
 */
package com.zalvotec.sdk.core.protocol.mqtt.event;

import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public class MqttStateEvent extends MqttEvent {

    private IMqttToken token;
    private ActionHandler.Action action;
    private RESULT result;

    public MqttStateEvent(ActionHandler.Action action, RESULT result, IMqttToken token) {
        this.action = action;
        this.result = result;
        this.token = token;
    }

    public ActionHandler.Action getAction() {
        return action;
    }

    public RESULT getResult() {
        return result;
    }

    public IMqttToken getToken() {
        return token;
    }
}
