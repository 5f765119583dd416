/*
 * Shared constants for the game launcher: numeric launch status codes, action names, JSON and
 * storage keys, and default values.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util;

public class GameLauncherConstant {

    /**
     * Status codes read by WBGameLauncherStatisticsUtil.recordState: 1 starts its timer, and 2 and
     * 3 log success or failure with the elapsed time.
     */
    public static final int STATUS_START = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILURE = 3;
    public static final String VERSION_ONE = "1";

    /**
     * Action names for game and room commands.
     */
    public static final String ACTION_JOIN_VOICE_ROOM = "joinVoiceRoom";
    public static final int FLAG_ENABLED = 1;
    public static final String ACTION_WANT_JOIN = "wantJoin";
    public static final String ACTION_CREATE_ROOM = "createRoom";
    public static final String ACTION_JOIN_ROOM = "joinRoom";
    public static final String ACTION_ROOM_CLOSE_TIP = "roomCloseTip";
    public static final String KEY_GAME_CONF = "gameConf";
    public static final String ACTION_KICK = "kick";
    public static final String ACTION_TIP = "tip";
    public static final String KEY_ROOM_ID = "roomId";
    /**
     * Same value as the '2000' game type that GameStartBuryPoint.reportEnterRoomResult falls back
     * to as a literal.
     */
    public static final String DEFAULT_GAME_TYPE_ID = "2000";
    public static final String ACTION_CHOSE_GAME = "choseGame";
    public static final String ACTION_GET_GAME_CONF = "getGameConf";
    public static final String ACTION_GET_TEAM_BY_GROUP = "getTeamByGroup";
    public static final String ACTION_GET_TEAM_INFO = "getTeamInfoNew";
    public static final String ACTION_CHAT = "chat";
    public static final String ACTION_MATCH = "match";
    public static final String ACTION_MATCH_RANDOM = "matchRandom";


    public static final String GAME_CONFIG_STR_KEY = "com.zalvotec.who.gameConfigStr";

    public static final String NATIVE_GAME_CONFIG_KEY = "native_game_config";

}
