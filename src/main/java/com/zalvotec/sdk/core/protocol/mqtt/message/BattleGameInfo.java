/*
 * Battle message payload whose format code depends on teamType: 28 for TYPE_GAME_2v2, 20 for
 * anything else.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * 战局消息
 */

public class BattleGameInfo extends MessageInfo {
    public String gameType;
    public String gameName;
    public String title;
    public String themeUrl;
    public long timeout;//超时时长
    public long timeOffset;//时间校准
    public int sysInvite;
    public int isAutoAccept;
    public int teamType;
    public int organizeTeamTimeOut;

    /**
     * 单排
     */
    public static final int TYPE_GAME_1v1 = 1;
    /**
     * 双排
     */
    public static final int TYPE_GAME_2v2 = 2;

    @Override
    public int getFormat() {
        // Any teamType other than 2, including 1 and the default 0, yields 20; for example,
        // teamType 2 returns 28.
        if (teamType == TYPE_GAME_2v2) {
            return 28;
        } else {
            return 20;
        }
    }
}
