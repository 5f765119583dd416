/*
 * Holds one public list of LocalPushBean entries, with no behaviour.
 */
package com.zalvotec.bean;

import com.zalvotec.sdk.psm.common.bean.LocalPushBean;

import java.util.List;

public class LocalPushDataBean {
    public List<LocalPushBean> localPushes;
}
