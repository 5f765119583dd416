/*
 * One seat: its position id, camp id, ready state and the RoomUser sitting there.
 */
package com.zalvotec.bean;

public class RoomSeat {

    public String positionId; //狼人杀：-1001表示主持人，-1002表示观察员
    public String campId;
    public boolean prepared;
    public RoomUser userInfo;
}
