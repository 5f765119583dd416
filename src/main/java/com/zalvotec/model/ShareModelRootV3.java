/*
 * Holds a single list of ShareModel entries; getResult returns null until setResult stores one,
 * then returns that same list.
 */
package com.zalvotec.model;

import com.zalvotec.sdk.support.share.bean.ShareModel;

import java.util.List;

/**
 * 最近聊天数据封装
 */

public class ShareModelRootV3 {

    private List<ShareModel> result;


    public List<ShareModel> getResult() {
        return result;
    }

    public void setResult(List<ShareModel> result) {
        this.result = result;
    }



}
