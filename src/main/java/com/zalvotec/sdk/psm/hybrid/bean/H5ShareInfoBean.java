/*
 * Serializable pairing of a ticket with a list of ShareModel entries held in extInfo.
 */
package com.zalvotec.sdk.psm.hybrid.bean;

import com.zalvotec.sdk.support.share.bean.ShareModel;

import java.io.Serializable;
import java.util.List;

public class H5ShareInfoBean implements Serializable {

    /**
     * ticket : asfawseg
     */


    public String ticket;
    public List<ShareModel> extInfo;
}
