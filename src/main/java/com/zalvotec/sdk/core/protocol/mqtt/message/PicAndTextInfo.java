/*
 * Picture-and-text message with image URL, title, content and an option string; its format code is
 * 32.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * 图文消息
 */

public class PicAndTextInfo extends MessageInfo {
    public String imgUrl;
    public String title;
    public String content;
    public String option;

    @Override
    public int getFormat() {
        return 32;
    }
}
