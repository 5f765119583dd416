/*
 * Holds an invitation entry payload: title texts, a deadline, a countdown, invited user ids, a
 * round, a cost type, a join label and per-language text overrides. Each field has a plain getter
 * and setter. The multilingual map keys each language to an AudioHeadInviteSubBean whose title,
 * desc, subTitle and joinDesc correspond to the top-level texts. Looking up a language with no
 * entry returns null, while the top-level fields stay available.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * {
 *     "title":"*string 报名入口文案",
 *     "desc":"*string 推荐入口文案",
 *     "subTitle" //*string 入口二级文案
 *     "endTime":12345678987 //*int 邀请截止时间
 *     "second":15 //*int 本轮倒计时总秒数
 *     "uidList":["xxxx","xxx"]//*uid 列表邀请用户,如果是所有人都有邀请，该字段返回空字符串
 *     "round":"2" //*string 分组游戏当前是第几轮,从1开始
 *     "costType":2 //*int 报名费用
 *     "joinDesc":"尚未报名"
 *     "multilingual":{
 *          "subTitle":""
 *          "title":""
 *          "desc":""
 *     }
 * }
 */
public class AudioHeadInviteBean implements Serializable {
    private String title;
    private String subTitle;
    private String desc;
    /**
     * A long so that values like the sample 12345678987, past the int maximum of 2147483647, fit.
     */
    private long endTime;
    /**
     * The countdown length in seconds; nothing here ties it to endTime, so the two can disagree.
     */
    private int second;
    /**
     * Not defaulted, so callers need to check for null and for an empty list before iterating.
     */
    private ArrayList<String> uidList;
    private String round;
    /**
     * An int code that reads 0 when unset.
     */
    private int costType;
    private String joinDesc;
    private HashMap<String, AudioHeadInviteSubBean> multilingual;//多语言配置


    public int getCostType() {
        return costType;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getJoinDesc() {
        return joinDesc;
    }

    public void setJoinDesc(String joinDesc) {
        this.joinDesc = joinDesc;
    }

    /**
     * Returns the live map. The map itself is null when the data had none, so check it before
     * calling get.
     */
    public HashMap<String, AudioHeadInviteSubBean> getMultilingual() {
        return multilingual;
    }

    public void setMultilingual(HashMap<String, AudioHeadInviteSubBean> multilingual) {
        this.multilingual = multilingual;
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

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getUidList() {
        return uidList;
    }

    public void setUidList(ArrayList<String> uidList) {
        this.uidList = uidList;
    }


}
