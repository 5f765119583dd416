package com.zalvotec.sdk.psm.game.newgamestart.core.listener;

/**
 * Passed to step listeners and printed by name in fail and reject log messages.
 */
public enum WBGameLauncherTaskStep {
    STEP_START,
    STEP_CHECK_IS_VOICE_ROOM,
    STEP_CHECK_PHONE_STATUS,
    // 检测是否已经在队伍中
    STEP_CHECK_TEAM_STATUS,
    // 检查audioroom的状态
    STEP_CHECK_AUDIO_ROOM_STATUS,
    // 检查是否是vip房间
    STEP_CHECK_VIP_ROOM,
    // 检测防沉迷
    STEP_CHECK_ANTI_ADDICTION,
    // 获取游戏是哪种状态
    STEP_CHECK_GAME_TYPE,
    // 资源下载
    STEP_DOWNLOAD_RESOURCE,
    // 选什么入队
    STEP_GET_JOIN_GAME_TYPE,
    // 拿服务器的游戏配置
    STEP_GET_GAME_CONFIG,
    STEP_RECEIVE_GAME_CONFIG,
    // 连接mqtt
    STEP_CONNECT_MQTT,
    // 订阅mqtt
    STEP_SUBSCRIBE_MQTT,
    // 发 get room info
    STEP_GET_ROOM_INFO,
    STEP_RECEIVE_ROOM_INFO,
    // 检测是否可以发送 join game
    STEP_CAN_SEND_JOIN,

    STEP_HANDLE_ENTER_SOURCE,
    STEP_HANDLE_EXT,
    STEP_COMPLETE,
    ;

}
