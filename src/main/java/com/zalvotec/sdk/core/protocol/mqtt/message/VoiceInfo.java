/*
 * Voice message with its voiceUrl and a voiceLength kept as a string; its format code is 2.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * Voice chat message.
 *
 */
public class VoiceInfo extends MessageInfo {

    public String voiceUrl;
    public String voiceLength;

    @Override
    public int getFormat() {
        return 2;
    }
}
