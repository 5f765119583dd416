package com.zalvotec.bean;

import java.util.List;

public class LocalPushDataBean {
    /**
     * Null, not empty, until assigned.
     */
    public List<LocalPushBean> localPushes;
}
