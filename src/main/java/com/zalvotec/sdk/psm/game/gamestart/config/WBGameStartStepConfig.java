/*
 * Holds string constants only: relative paths for the game-start HTTP requests, under /api/v2 or
 * /v3 prefixes, and the tag strings that identify each start-up task.
 */
package com.zalvotec.sdk.psm.game.gamestart.config;

/**
 * Never instantiated in the shown code; every member is a public static final String, read
 * directly by name.
 */
public class WBGameStartStepConfig {
    //======== http 检查游戏类型 ========
    public static final String getGameTypePath =  "/api/v2/game/getGameType";
    //======== http 申请加入房间 ========
    public static final String wantJoinPath = "/api/v2/game/wantJoin";
    //======== http 新版加入房间 ========
    public static final String joinRoomTypePath = "/v3/game/joinRoomType";
    //======== http 房间密码 ========
    public static final String vipRoomPasswordEnablePath = "/v3/room/vipRoomPasswordEnable";
    public static final String checkRoomPasswordPath = "/v3/room/checkRoomPassword";

    //======== task标识 ========
    //游戏类型规则判断
    public static final String checkGameTypeTag = "checkgametype";
    //cocos信息下载更新
    public static final String cocosCheckAndDownloadTag = "cocosCheckAndDownload";
    //老版游戏交互
    public static final String oldMqttGameConnectionTag = "OldMqttGameConnection";
    //随机匹配进房
    public static final String receiveMatchRandomTopic = "ReveiveMatchRandomTopic";
    //MQTT状态
    public static final String receiveMqttStateEventTopic = "ReveiveMqttStateEvent";
    //游戏连接消息
    public static final String receiveGameConnectionMessageTag = "ReveiveGameConnectionMessaage";
    //超时保护
    public static final String overTimeProtectTag = "OverTimeProtect";
}
