/*
 * Holds a list of ShareModel entries behind a plain getter and setter; the list is stored and
 * returned as given.
 */
package com.zalvotec.sdk.psm.hybrid.bean;

import com.zalvotec.sdk.support.share.bean.ShareModel;

import java.util.List;

public class ShareModelRootV3 {

    private List<ShareModel> result;

    public List<ShareModel> getResult() {
        return result;
    }

    public void setResult(List<ShareModel> result) {
        this.result = result;
    }

}
