/*
 * Gift message payload with tId, giftType, leaveMessage, the hadAccept flag and roseCount; it
 * reports format code 10.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * 礼物消息
 */

public class GiftInfo extends MessageInfo {
    public String tId;
    public String giftType;
    public String leaveMessage;
    public boolean hadAccept;
    public int roseCount;

    @Override
    public int getFormat() {
        return 10;
    }
}
