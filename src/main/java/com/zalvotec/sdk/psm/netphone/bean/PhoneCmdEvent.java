/*
 * Mutable holder for a command code, given at construction, plus target uid and channel id.
 */
package com.zalvotec.sdk.psm.netphone.bean;

public class PhoneCmdEvent {

    public String toUid;
    public String voiceChannelId;
    public int cmd;

    public PhoneCmdEvent(int cmd) {
        this.cmd = cmd;
    }

}
