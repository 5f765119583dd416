/*
 * Feed card message with feedId, type, image URL, text and optUrl; it reports format code 35.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * 动态卡片消息
 */

public class FeedCardInfo extends MessageInfo {
    public String feedId;
    public String type;
    public String imageUrl;
    public String text;
    public String optUrl;

    @Override
    public int getFormat() {
        return 35;
    }
}
