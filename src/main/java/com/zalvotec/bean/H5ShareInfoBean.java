/*
 * Serializable holder for a ticket and a list of ShareModel entries in extInfo.
 */
package com.zalvotec.bean;

import com.zalvotec.sdk.support.share.bean.ShareModel;

import java.io.Serializable;
import java.util.List;

public class H5ShareInfoBean implements Serializable {
    public String ticket;
    
    public List<ShareModel> extInfo;

}
