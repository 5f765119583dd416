/*
 * Holds a path, a sign and a param that is kept as a raw Gson JsonElement.
 */
package com.zalvotec.protocol.cocos.bean;

import com.google.gson.JsonElement;

public class CocosSendHttpBean {
    public String path;
    public String sign;
    public JsonElement param;
}
