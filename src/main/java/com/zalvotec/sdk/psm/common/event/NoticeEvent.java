/*
 * Notice event with one public content string. The four constants next to it are the notice type
 * values defined for it.
 */
package com.zalvotec.sdk.psm.common.event;

/**
 * 通知消息
 */
public class NoticeEvent {
    //通知消息类型
    public static final String NEWFEED_TYPE = "newFeed";
    public static final String BROADCASTING_TYPE = "start_broadcasting";
    public static final String INTERACT_TYPE = "interact_message";
    public static final String LULUCAT_TYPE = "luluCat";

    //类型
    public String content;

}
