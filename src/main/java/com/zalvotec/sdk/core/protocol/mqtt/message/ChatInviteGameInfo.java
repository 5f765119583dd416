/*
 * Game invitation payload with display fields, timing values, mode, teamId and free-form string
 * extras in extInfo; its format code is fixed at 30.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

import java.util.Map;

public class ChatInviteGameInfo extends MessageInfo {
    public String gameType;
    public String gameName;
    public String title;
    public String themeUrl;
    public long timeout;
    public long timeOffset;
    public int mode;
    public Map<String, String> extInfo;
    public String teamId;
    public int sysInvite;
    public int organizeTeamTimeOut;

    @Override
    public int getFormat() {
        return 30;
    }
}
