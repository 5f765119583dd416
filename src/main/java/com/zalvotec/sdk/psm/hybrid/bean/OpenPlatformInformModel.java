package com.zalvotec.sdk.psm.hybrid.bean;

import com.google.gson.JsonElement;

import java.io.Serializable;

//通知h5的通用协议
public class OpenPlatformInformModel implements Serializable {

    /**
     * type : +
     * ticket : xxxx
     * extraInfo : {
     * "JSONKey":"JSONValue"
     * }
     * code :
     */

    public int type;
    public String ticket;
    /**
     * Kept as a raw JsonElement, so any JSON shape passes through unparsed.
     */
    public JsonElement extraInfo; //Json
    public int code;
}
