/*
 * Serializable holder for a code, ticket, type and a raw JsonElement extraInfo, using default
 * serialization.
 */
package com.zalvotec.bean;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class OpenPlatformInformModel implements Serializable {
    public int code;
    public String ticket;
    public JsonElement extraInfo;
    public int type;
}
