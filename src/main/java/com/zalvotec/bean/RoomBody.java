/*
 * Holds a room's seats and its observer list. The users in both lists are RoomUser records.
 */
package com.zalvotec.bean;

import java.util.List;

public class RoomBody {

    public String roomId;
    public List<RoomSeat> positions;
    public List<RoomUser> observerList;
}
