package com.zalvotec.who.friend.event;

/**
 * @Explain 最近玩法
 */
public class LatelyGameEvent {
}
