/*
 * Holds the int ban and uid values for a per-user voice ban.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosBanLiveVoiceWithUidBean {
    public int ban;
    public int uid;
}
