/*
 * Single entry point that routes each incoming MQTT room message to one handler singleton, chosen
 * by the prefix of its cmd. It drops messages whose cmd is null or empty before any routing.
 */
package com.zalvotec.who.voiceroom.cmdhandler;

import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.who.voiceroom.cmdhandler.handler.RoomBlindDateCMDHandler;
import com.zalvotec.who.voiceroom.cmdhandler.handler.RoomCommonCMDHandler;
import com.zalvotec.who.voiceroom.cmdhandler.handler.RoomStageTemplateCMDHandler;

public class CMDHandlerDispatcher {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final CMDHandlerDispatcher INSTANCE = new CMDHandlerDispatcher();

    private CMDHandlerDispatcher() {}

    public static CMDHandlerDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * 消息分发
     */
    public void dispatch(MqttRevMessage message) {
        // The message itself must not be null, because its cmd field is read directly.
        String cmd = message.cmd;
        // A null or empty cmd matches no handler, so the message is dropped here.
        if (TextUtils.isEmpty(cmd)) {
            return;
        }

        // Prefix checks are case-sensitive and run in order. For example, "weddingBless" goes to
        // the stage-template handler, "blindDateInfo" goes to the blind-date handler, and
        // "unifyJump" falls through to the common handler.
        if (cmd.startsWith(CMDConstant.WEDDING)) {
            RoomStageTemplateCMDHandler.getInstance().handleCommand(message);
        } else if (cmd.startsWith(CMDConstant.BLIND_DATE)) {
            RoomBlindDateCMDHandler.getInstance().handleCommand(message);
        } else {
            RoomCommonCMDHandler.getInstance().handleCommand(message);
        }
    }
}
