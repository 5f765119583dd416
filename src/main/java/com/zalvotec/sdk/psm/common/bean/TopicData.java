/*
 * Carries a raw Gson JsonElement, left unparsed for the caller.
 */
package com.zalvotec.sdk.psm.common.bean;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class TopicData implements Serializable {

    /**
     * 跳转到活动页携带的参数
     */
    public JsonElement json;
}
