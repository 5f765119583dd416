/*
 * Holds an invitation payload: a title text, a deadline, a countdown length, the invited user ids,
 * the current round and a sign-up cost, with one getter and setter per field. It is Serializable
 * and does no checking, so each field keeps whatever the deserializer or a caller sets.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "desc":"6666"//*string 推荐标题
 * "endTime":12345678987 //*int 邀请截止时间
 * "second":15 //*int 本轮倒计时总秒数
 * "uidList":["xxxx","xxx"]//*uid 列表邀请用户,如果是所有人都有邀请，该字段返回空字符串
 * "round":"2" //*string 分组游戏当前是第几轮,从1开始
 * "diamondCost":"2" //*string 报名费用
 */
public class AudioBigWinInviteBean implements Serializable {
    private String desc;
    /**
     * Held as a long so that large values fit; the sample 12345678987 is already above the int
     * maximum of 2147483647.
     */
    private long endTime;
    private int second;
    /**
     * Nothing here defaults this list, so callers should check for null and for an empty list
     * before iterating.
     */
    private ArrayList<String> uidList;
    /**
     * round and diamondCost are strings, so comparing rounds numerically or adding costs requires
     * parsing them first.
     */
    private String round;
    private String diamondCost;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDiamondCost() {
        return diamondCost;
    }

    public void setDiamondCost(String diamondCost) {
        this.diamondCost = diamondCost;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public ArrayList<String> getUidList() {
        return uidList;
    }

    public void setUidList(ArrayList<String> uidList) {
        this.uidList = uidList;
    }
}
