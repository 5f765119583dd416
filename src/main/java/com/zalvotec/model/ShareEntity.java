/*
 * Wraps a single ShareModel in the shareInfo field, which may be null.
 */
package com.zalvotec.model;

import com.zalvotec.sdk.support.share.bean.ShareModel;

public class ShareEntity {
    public ShareModel shareInfo;
}
