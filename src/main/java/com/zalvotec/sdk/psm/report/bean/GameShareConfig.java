/*
 * Holds one ShareModel for share content behind a plain getter and setter.
 */
package com.zalvotec.sdk.psm.report.bean;

import com.zalvotec.sdk.support.share.bean.ShareModel;

public class GameShareConfig {

    private ShareModel shareInfo;

    public ShareModel getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareModel shareInfo) {
        this.shareInfo = shareInfo;
    }
}
