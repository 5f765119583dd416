/*
 * Voice-chat command payload with cmd, voiceChannelId and errCode; it reports format code 10000.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * 语聊指令
 */

public class CommunicationCmdInfo extends MessageInfo {
    public int cmd;
    public String voiceChannelId;
    public int errCode;

    @Override
    public int getFormat() {
        return 10000;
    }
}
