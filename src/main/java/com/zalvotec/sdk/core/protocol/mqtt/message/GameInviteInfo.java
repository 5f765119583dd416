/*
 * Team-up invite payload with game text and icon, groupId, roomId, username and senderUid, all
 * strings; its format code is 9.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * 游戏组队邀请
 */

public class GameInviteInfo extends MessageInfo {
    public String gameInfoText;
    public String gameIconUrl;
    public String groupId;
    public String username;
    public String roomId;
    public String senderUid;

    @Override
    public int getFormat() {
        return 9;
    }
}
