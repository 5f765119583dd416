/*
 * Builds one voice-call command payload and sends it as a chat message to a single recipient.
 */
package com.zalvotec.sdk.psm.netphone.util;

import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.message.CommunicationCmdInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;

public class CommunicationMqttUtil {


    /**
     * Puts the cmd id, error code and channel id (p2p) into a CommunicationCmdInfo, wraps it in a
     * WBMessage addressed to toUid with message type 1, and hands it to the chat message manager's
     * send.
     */
    public static void sendCommunicationCmd(int cmdId, String p2p, int errCode, String toUid) {
        CommunicationCmdInfo message = new CommunicationCmdInfo();
        message.cmd = cmdId;
        message.errCode = errCode;
        message.voiceChannelId = p2p;
        WBMessage msg = WBMessage.createMessage(message);
        msg.setTo(toUid);
        msg.setMsgType(1);
        ChatMsgMgr.getInstance().send(msg);
    }

}
