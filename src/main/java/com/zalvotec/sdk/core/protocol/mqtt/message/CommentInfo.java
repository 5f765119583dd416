/*
 * Comment message payload holding a feedId, image URL, content and comment text; its format code
 * is 11.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * 评论消息
 */

public class CommentInfo extends MessageInfo {
    public String feedId;
    public String imgUrl;
    public String content;
    public String comment;
    @Override
    public int getFormat() {
        return 11;
    }
}
