/*
 * Event carrying one message string in a public field.
 */
package com.zalvotec.sdk.psm.game.event;

/**
 * 小游戏消息更新
 */
public class MiniGameChatEvent {
   public String message;
}
