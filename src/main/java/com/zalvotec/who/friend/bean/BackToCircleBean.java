/*
 * Plain holder for a button image, a jump type and jump URL, and an int showEnable flag, with
 * getters and setters and no logic of its own.
 */
package com.zalvotec.who.friend.bean;

public class BackToCircleBean {

    private String buttonImg;
    private String jumpType;
    private String jumpUrl;
    /**
     * Kept as an int; no value is interpreted in this class.
     */
    private int showEnable;

    public String getButtonImg() {
        return buttonImg;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getShowEnable() {
        return showEnable;
    }

    public void setButtonImg(String buttonImg) {
        this.buttonImg = buttonImg;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setShowEnable(int showEnable) {
        this.showEnable = showEnable;
    }
}
