/*
 * Shared string constants for the launch flow: server request paths, one error message, and names
 * for the stages of connecting to a game and matching.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.util.status;

public class WBGameLauncherAPIorCMD {

    /**
     * Three of these paths are the same as paths in GameApiService's POST annotations:
     * checkVersion, checkRoomPassword and vipRoomPasswordEnable. A change to a server path needs
     * editing in both places for them to stay equal.
     */
    public static final String GET_JOIN_ROOM_CONFIG_PATH = "/v3/liveroom/getJoinRoomConfig";
    public static final String VIP_ROOM_PASSWORD_ENABLE_PATH = "/v3/room/vipRoomPasswordEnable";
    public static final String CHECK_ROOM_PASSWORD_PATH = "/v3/room/checkRoomPassword";
    public static final String CHECK_VERSION_PATH = "/api/v2/game/checkVersion";

    //游戏类型错误
    public static final String CHECK_GAME_TYPE_ERROR = "checkGameType error";

    //老游戏mqtt连接
    public static final String OLD_MQTT_GAME_CONNECTION = "OldMqttGameConnection";
    //连接上游戏服务
    public static final String CONNECT_MATCH_SERVER = "ConnectMatchServer";
    //收到匹配决策信息
    public static final String RECEIVE_MATCH_RANDOM_TOPIC = "ReveiveMatchRandomTopic";
    //新游戏收到状态加入事件MQTT消息
    public static final String RECEIVE_MQTT_STATE_EVENT_NEW = "ReveiveMqttStateEventNew";
    //老游戏收到状态加入事件MQTT消息
    public static final String RECEIVE_MQTT_STATE_EVENT_OLD = "ReveiveMqttStateEventOld";
    //新游戏开始连接部分
    public static final String RECEIVE_GAME_CONNECTION_MESSAGE = "ReveiveGameConnectionMessaage";
    //超时保护逻辑
    public static final String OVER_TIME_PROTECT = "OverTimeProtect";

}
