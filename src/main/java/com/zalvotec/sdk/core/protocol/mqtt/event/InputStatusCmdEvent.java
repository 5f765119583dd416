/*
 * Wraps one InputStatusBean in an event object, set by the constructor and read through the public
 * field.
 */
package com.zalvotec.sdk.core.protocol.mqtt.event;

import com.zalvotec.sdk.core.protocol.mqtt.bean.InputStatusBean;

/**
 * 输入态命令消息
 *
 */
public class InputStatusCmdEvent {

    public InputStatusBean statusBean;

    public InputStatusCmdEvent(InputStatusBean statusBean) {
        this.statusBean = statusBean;
    }
}
