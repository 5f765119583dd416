package com.zalvotec.sdk.psm.game.event;

/**
 * 关闭当前房间
 */
public class QuitRoomEvent {
}
