/*
 * Holds an identifier, a ticket and a raw Gson JsonElement parameter, left unparsed.
 */
package com.zalvotec.bean;

import com.google.gson.JsonElement;

public class H5InteractiveWithNativeBean {
    public String identifier;

    public JsonElement parameter;
    
    public String ticket;
}
