/*
 * Connection settings for an MQTT server, read with Gson, which maps the JSON key biztype to
 * bizType. Equality compares only host and port.
 */
package com.zalvotec.sdk.core.protocol.mqtt.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class IPConfig
{
    public String host; //mqtt服务器ip地址
    public int port;  //mqtt服务器端口
    public int keepAlive ; //保活时间，单位为秒

    @SerializedName(value = "biztype")
    public int bizType;

    /**
     * 订阅主题
     * demo:["rchat[$chatId]","$id"]
     */
    public String topic;

    @Override
    public boolean equals(Object obj) {

        if(!(obj instanceof IPConfig)) return false;


        // Compares the "host:port" strings, so topic, keepAlive and bizType are ignored. A null
        // host becomes "null", e.g. two configs with a null host and port 1883 compare equal.
        return TextUtils.equals(host+":"+port, ((IPConfig)obj).host+":"+((IPConfig)obj).port);

    }
}
