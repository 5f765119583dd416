/*
 * Plain Serializable holder for a bottom-bar guide bubble: its text, its display delay and the
 * function id it points at. It applies no checks or defaults, so ints are zero and the string is
 * null until they are set.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * Being Serializable, it can be put in an Intent or Bundle as a whole.
 */
public class VoiceBottomGuideBean implements Serializable {

    /**
     * 气泡内容文案
     */
    private String bubbleDesc;
    /**
     * 气泡延迟展示时间
     */
    private int delayTime;
    /**
     * 引导功能标识
     */
    private int functionId;


    public String getBubbleDesc() {
        return bubbleDesc;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setBubbleDesc(String bubbleDesc) {
        this.bubbleDesc = bubbleDesc;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }
}
