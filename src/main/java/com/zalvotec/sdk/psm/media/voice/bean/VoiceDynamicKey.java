package com.zalvotec.sdk.psm.media.voice.bean;

import java.io.Serializable;

/**
 * Reply of /api/voice/getDynamicKey: the key that admits the user to the voice channel.
 */
public class VoiceDynamicKey implements Serializable {
    private String channelName;
    private String dynamicKey;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getDynamicKey() {
        return dynamicKey;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }
}
