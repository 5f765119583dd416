/*
 * Event holding one notice-type string. It has no constructor, so callers set noticeType directly.
 */
package com.zalvotec.sdk.psm.common.event;

public class ClearNoticeEvent {

    public String noticeType;
}
