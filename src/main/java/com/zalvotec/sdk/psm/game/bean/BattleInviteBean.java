/*
 * Battle invite message that extends MessageInfo. The int cmd field sits beside room, game and
 * result details, and getFormat reports a fixed format of 10000. Command codes are declared as
 * constants in two ranges, 2001 to 2006 and 101 to 103.
 */
package com.zalvotec.sdk.psm.game.bean;

import com.zalvotec.sdk.core.protocol.mqtt.message.MessageInfo;

public class BattleInviteBean extends MessageInfo {
    /**
     * Declared out of numeric order: 2003 comes after 2004.
     */
    public static final int BATTLE_ACCEPT = 2001;
    public static final int BATTLE_REJECT = 2002;
    public static final int BATTLE_RESULT = 2004;
    public static final int BATTLE_DESTORY = 2003;
    public static final int BATTLE_FAILURE = 2005;
    public static final int BATTLE_ERROR = 2006;

    public static final int NATIVE_BATTLE_ACCCEPT = 101;
    public static final int NATIVE_BATTLE_REJECT = 102;
    public static final int NATIVE_BATTLE_MATCH_FAILURE = 103;

    public int cmd;
    public String sid;//房间ID
    public int gameType;
    public String gameName;

    // 游戏结果
    public String winner;
    public String isDraw;
    public int teamType;
    public int mode;
    public String teammate;

    /**
     * Returns 10000 for every instance, whatever the fields hold.
     */
    @Override
    public int getFormat() {
        return 10000;
    }

    /**
     * Writes one name:value line per field, separated by newlines; mode is not included.
     */
    @Override
    public String toString() {
        return "cmd:" + cmd + "\n"
                + "sid:" + sid + "\n"
                + "gameType:" + gameType + "\n"
                + "gameName:" + gameName + "\n"
                + "winner:" + winner + "\n"
                + "isDraw:" + isDraw + "\n"
                + "teamType:" + teamType + "\n"
                + "teammate:" + teammate;
    }

    public enum BattleInfoType {
        PREPARE,
        INVIETE,
        RESET
    }

}
