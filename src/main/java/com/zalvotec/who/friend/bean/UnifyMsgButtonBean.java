package com.zalvotec.who.friend.bean;

/**
 * A button of a unified message card: its label, the url it opens and how often it may be
 * clicked (-1: no limit).
 */
public class UnifyMsgButtonBean {

    private String text;
    private String optUrl;
    private int clickTimes;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOptUrl() {
        return optUrl;
    }

    public void setOptUrl(String optUrl) {
        this.optUrl = optUrl;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }
}
