/*
 * Pairs an identifier string with a parameter held as a raw Gson JsonElement.
 */
package com.zalvotec.protocol.cocos.bean;

import com.google.gson.JsonElement;

public class JSCallNativeModel {
    public String identifier;
    public JsonElement parameter;
}
