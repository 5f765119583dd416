package com.zalvotec.who.friend.bean;

import java.util.Map;

/**
 * An API call carried by a unified message button: the path and its form parameters.
 */
public class UnifyMsgApiParamsBean {

    private String path;
    private Map<String, Object> params;

    public String getPath() {
        return path;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
