/*
 * Card message holding rcm-prefixed uid, icon, description, name and gender strings; it reports
 * format code 8.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * 名片子类
 */

public class RcmdCardInfo extends MessageInfo {
    public String rcmUid;
    public String rcmIcon;
    public String rcmDesc;
    public String rcmName;
    public String rcmGender;

    @Override
    public int getFormat() {
        return 8;
    }
}
