/*
 * Serializable public-chat limits: message counts, a send interval with its tip, and a merge
 * switch.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 公屏聊天配置
 */
public class GChatConfig implements Serializable {
    public int maxMsgNum;
    public int tempMsgNum;
    public int interval;
    public String intervalTip;
    //1 = 合并相同的公屏消息
    public int messageMergeSwitch;
}
