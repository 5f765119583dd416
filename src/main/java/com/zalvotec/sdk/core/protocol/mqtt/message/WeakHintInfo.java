/*
 * MessageInfo payload holding op_by and text, whose getFormat always returns 7.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

public class WeakHintInfo extends MessageInfo {

    public String op_by;

    public String text;

    @Override
    public int getFormat() {
        return 7;
    }

}
