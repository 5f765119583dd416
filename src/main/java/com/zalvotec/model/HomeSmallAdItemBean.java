/*
 * Serializable ad item whose private fields are reached only through getters and setters; none of
 * them has any logic.
 */
package com.zalvotec.model;

import java.io.Serializable;

public class HomeSmallAdItemBean implements Serializable {

    private String moduleName;
    private String mainImg;
    private String markImg;
    private String buttonName;
    private String jumpUrl;
    private String activityCode;
    private String activityId;
    /**
     * An int rather than a boolean; this class attaches no meaning to its values.
     */
    private int isMarkShow;
    /**
     * The accessors are isMeData() and setMeData(), so accessor-based tools see a property named
     * "meData", while Gson, which reads fields, uses the key "isMeData".
     */
    private boolean isMeData;

    public String getMainImg() {
        return mainImg;
    }

    public String getMarkImg() {
        return markImg;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * Returns the raw int unchanged, so callers decide which values mean shown.
     */
    public int getIsMarkShow() {
        return isMarkShow;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public boolean isMeData() {
        return isMeData;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setMeData(boolean meData) {
        isMeData = meData;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setIsMarkShow(int isMarkShow) {
        this.isMarkShow = isMarkShow;
    }

    public void setMarkImg(String markImg) {
        this.markImg = markImg;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
