/*
 * Holds one frameUrl string, null until it is set.
 */
package com.zalvotec.sdk.support.share.bean;

public class ValidateShareCodeBean {

    private String frameUrl;

    public String getFrameUrl() {
        return frameUrl;
    }

    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
    }
}
