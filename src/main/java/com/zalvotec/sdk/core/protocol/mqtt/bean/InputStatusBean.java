/*
 * Carries input or online status between two users as a MessageInfo; getFormat always reports the
 * fixed format code 10000.
 */
package com.zalvotec.sdk.core.protocol.mqtt.bean;

import com.zalvotec.sdk.core.protocol.mqtt.message.MessageInfo;

public class InputStatusBean extends MessageInfo
{
    public String fromUid;
    public String toUid;
    public long duration;
    public String v;

    public int cmd;         //发送实时消息
    public String command;   //"ai_live_read"

    public String content;  //在线状态0下线  1在线  2主动隐身。实时消息时：断开连接的用户id


    @Override
    public int getFormat()
    {
        return 10000;
    }

}
