/*
 * Holds a roomId string and an int interval for joining a room.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosJoinLiveVoiceRoomBean {
    public int interval;
    public String roomId;

}
