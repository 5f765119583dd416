package com.zalvotec.sdk.core.protocol.mqtt.bean;

import java.io.Serializable;

/**
 * Danmaku settings of a room: whether sending is allowed (and why not), its cost, the word limit
 * with its tip, and whether avatar and user name are shown.
 */
public class DanmuConfig implements Serializable {

    private int isAllowSend;
    private String reason;
    private int cost;
    private int wordLimit;
    private String wordLimitTip;
    private int showAvatar;
    private int showUsername;

    public int getIsAllowSend() {
        return isAllowSend;
    }

    public String getReason() {
        return reason;
    }

    public int getCost() {
        return cost;
    }

    public int getWordLimit() {
        return wordLimit;
    }

    public String getWordLimitTip() {
        return wordLimitTip;
    }

    public int getShowAvatar() {
        return showAvatar;
    }

    public int getShowUsername() {
        return showUsername;
    }
}
