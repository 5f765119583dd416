/*
 * Single public field opt and no methods, so callers read and write it directly.
 */
package com.zalvotec.sdk.psm.game.bean;

public class FollowerInRoomBean {
    public String opt;//消息字段
}
