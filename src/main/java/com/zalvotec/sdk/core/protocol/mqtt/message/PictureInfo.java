/*
 * Picture message with large and thumbnail URLs, an imgPath and an isEmoji flag; its format code
 * is 1.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * Picture chat message.
 *
 */
public class PictureInfo extends MessageInfo {

    public String urlLarge;
    public String thumbnailUrl;
    public String imgPath;
    public boolean isEmoji;

    @Override
    public int getFormat() {
        return 1;
    }
}
