/*
 * Event carrying only the index of the tab to show.
 */
package com.zalvotec.sdk.psm.common.event;

/**
 * 推送通知改变Tab事件
 */
public class PushSetTabEvent {
    public int tabIndex;//要显示的Tab的索引
}
