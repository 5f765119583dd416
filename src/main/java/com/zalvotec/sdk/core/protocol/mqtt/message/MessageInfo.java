package com.zalvotec.sdk.core.protocol.mqtt.message;

import com.zalvotec.sdk.core.base.WBGson;

import java.io.Serializable;

/**
 * Description: 聊天消息体的基类。子类给出自己的 format（消息类型 id），字段以 json 作为消息的 body 发送。
 */
public abstract class MessageInfo implements Serializable {

    public abstract int getFormat();

    @Override
    public String toString() {
        return WBGson.getGson().toJson(this);
    }
}
