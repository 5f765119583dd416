/*
 * Wraps a list of LocalPushBean entries under localPushes.
 */
package com.zalvotec.sdk.psm.common.bean;

import java.util.List;

public class LocalPushDataBean {
    public List<LocalPushBean> localPushes;
}
