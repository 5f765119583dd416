/*
 * Holds the parameters of a quick-pay request: detail, opType, platform, scene, gameSubType,
 * source and diffCount. Each field has a plain getter and setter. @Keep stops code shrinking from
 * removing or renaming members. Unset int fields read 0 and unset Strings read null.
 */
package com.zalvotec.sdk.support.pay.module;

import androidx.annotation.Keep;

@Keep
public class RequestQuickPayBean {
    private String detail;
    private int opType;
    private int platform;
    private String scene;
    private String gameSubType;
    private String source;
    /**
     * Compared with QuickPayBean, only diffCount and the spelling opType differ; the other five
     * field names match.
     */
    private int diffCount;

    public RequestQuickPayBean() {
    }

    public String getDetail() {
        return detail;
    }

    public int getDiffCount() {
        return diffCount;
    }

    public String getGameSubType() {
        return gameSubType;
    }

    public int getOpType() {
        return opType;
    }

    public int getPlatform() {
        return platform;
    }

    public String getScene() {
        return scene;
    }

    public String getSource() {
        return source;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDiffCount(int diffCount) {
        this.diffCount = diffCount;
    }

    public void setGameSubType(String gameSubType) {
        this.gameSubType = gameSubType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
