/*
 * Plain serializable result with four fields (an id, a cost type code, a count and a status code),
 * each reached only through its getter and setter.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 梓甸机 报名/取消报名响应实体
 */
public class AudioHeadInviteDealBean implements Serializable {
    private String bundleId;
    private int costType; //0-钻石 1-魅力值
    private int diffCount; //惩罚次数
    private int status; //报名结果状态 0-失败 1- 成功

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public int getCostType() {
        return costType;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }

    public int getDiffCount() {
        return diffCount;
    }

    public void setDiffCount(int diffCount) {
        this.diffCount = diffCount;
    }

    /**
     * An unset status stays at 0, the failure code, so a reply missing this field reads as a
     * failure.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
