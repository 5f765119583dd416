/*
 * Serializable start or stop signal carrying a phase number, an operation string, a count, an id
 * and a cost type code, with one getter and setter each and no validation. Its fields match
 * AudioBigWinStartBean's, plus costType.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 *开始游戏
 *roundStatus==2，且opt=start 的时候，客户端要根据这个字段给用户盖iT章
 *"roundStatus":1,                    //int 1，分组报名时间,2大胃王开始时间
 *             "opt":"start",                     //string start,stop 开始游戏和结束游戏,解析起来用质数
 *             "diffCount":1,                     //int 游戏开始时胃王的失败次数,开始游戏时再解析，后期可能极致胃王会走这里
 *             "bundleId":"XFxfnF",               //string 用户盖章时要用faceUrl，跟游戏盖章一样的格式
 */

public class AudioHeadStartBean implements Serializable{


    /**
     * roundStatus : 1
     * opt : start
     * diffCount : 1
     * bundleId : XFxfnF
     */

    private int roundStatus;
    /**
     * A string, so compare with "start".equals(opt) to stay safe when it is null.
     */
    private String opt;
    private int diffCount;
    private String bundleId;
    /**
     * An unset value reads 0, which the note maps to diamonds, so a missing field cannot be told
     * apart from an explicit 0.
     */
    private int costType; //0-钻石 1-魅力值

    public int getCostType() {
        return costType;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }

    public int getRoundStatus() {
        return roundStatus;
    }

    public void setRoundStatus(int roundStatus) {
        this.roundStatus = roundStatus;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public int getDiffCount() {
        return diffCount;
    }

    public void setDiffCount(int diffCount) {
        this.diffCount = diffCount;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }
}
