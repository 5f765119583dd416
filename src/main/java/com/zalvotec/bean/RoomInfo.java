package com.zalvotec.bean;

/**
 * 房间基本信息
 */
public class RoomInfo {
    /**
     * 房间游戏类型，如狼人杀
     */
    public String gameType;
    /**
     * 房间游戏id
     */
    public String gameTypeId;
    /**
     * 房间是否是vip，1=是，0=否
     */
    public String isVip;
}
