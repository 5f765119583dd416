/*
 * Holds topic, message and cmd strings and prints all three quoted, showing 'null' for unset ones.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class NewRoomInfoBean implements Serializable {

    public String topic;
    public String message;
    public String cmd;

    @Override
    public String toString() {
        return "NewRoomInfoBean{" +
                "topic='" + topic + '\'' +
                ", message='" + message + '\'' +
                ", cmd='" + cmd + '\'' +
                '}';
    }
}
