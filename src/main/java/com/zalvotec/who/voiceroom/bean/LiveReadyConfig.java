/*
 * Holds two permission flags stored as ints and one page URL.
 */
package com.zalvotec.who.voiceroom.bean;

public class LiveReadyConfig {

    public int havePartyPermission;
    public int haveRecordPermission;
    public String anchorLevelPageUrl;
}
