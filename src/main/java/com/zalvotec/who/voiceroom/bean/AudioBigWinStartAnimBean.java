/*
 * Serializable holder for the data needed to play an animation: its URL, how many times to play it
 * and the list of user ids it concerns, each with a plain getter and setter.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 大胃王游戏开始播放svga动画的实体
 */
public class AudioBigWinStartAnimBean implements Serializable{

    /**
     * svgaUrl :
     * fromUids : ["xxxx","ssss"]//*uid列表，值为游戏选手uid
     * playCount : 1 //Int 播放svga的次数
     */

    private String svgaUrl;
    /**
     * Defaults to 0 when the data leaves it out; no minimum is enforced here.
     */
    private int playCount;
    private ArrayList<String> fromUids;

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public void setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public ArrayList<String> getFromUids() {
        return fromUids;
    }

    public void setFromUids(ArrayList<String> fromUids) {
        this.fromUids = fromUids;
    }
}
