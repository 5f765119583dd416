package com.zalvotec.sdk.psm.hybrid.bean;

import com.google.gson.JsonElement;

/**
 * parameter stays raw Gson JSON, so its shape depends on identifier.
 */
public class H5InteractiveWithNativeBean {

    /**
     * identifier : onLifecycle
     * parameter : {"event":"active"}
     * ticket : zxasew
     */

    public String identifier;
    public JsonElement parameter;
    public String ticket;
}
