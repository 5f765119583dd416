/*
 * Publish event with type, JsonElement data, content, anonymous, success and message fields; the
 * status constants are 1 and 2.
 */
package com.zalvotec.who.feed.event;

import com.google.gson.JsonElement;

public class PublishFeedEvent {

    public static final int STATUS_PUBLISHING = 0x01;
    public static final int STATUS_PUBLISHED = 0x02;

    public int type;
    public JsonElement data;
    public String content;
    public boolean anonymous;
    public boolean success;
    public String message;
}
