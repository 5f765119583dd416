/*
 * Plain serializable holder for a three-field result (an id string, a count and an integer
 * status), reached only through getters and setters and never checked.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 音甸机，大胃王报名/取消报名响应实体
 */
public class AudioBigWinInviteDealBean implements Serializable {
    private String bundleId;
    private int diffCount; //惩罚次数
    private int status; //报名结果状态 0-失败 1- 成功

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public int getDiffCount() {
        return diffCount;
    }

    public void setDiffCount(int diffCount) {
        this.diffCount = diffCount;
    }

    /**
     * An unset status stays at the int default 0, which is the failure code in the field note.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
