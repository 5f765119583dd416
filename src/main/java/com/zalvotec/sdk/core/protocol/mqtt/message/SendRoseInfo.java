/*
 * Rose message tied to a feedId, with image URL, content and roseCount; its format code is 13.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * 发玫瑰消息
 */

public class SendRoseInfo extends MessageInfo {
    public String feedId;
    public String imgUrl;
    public String content;
    public int roseCount;

    @Override
    public int getFormat() {
        return 13;
    }
}
