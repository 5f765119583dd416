/*
 * Plain data holder for a room request. It defines string constants for the join types and int
 * constants for create versus join and for the entry mode. There is no logic here: the fields are
 * public and callers set them directly.
 */
package com.zalvotec.who.joingame;

import java.util.Map;

public class GameConfWantOrCreateOrJoinRoom {


    public static final String JOINROOM_TYPE_WANTJOIN = "wantJoin";
    public static final String JOINROOM_TYPE_CREATEROOM = "createRoom";
    public static final String JOINROOM_TYPE_JOINROOM = "joinRoom";
    public static final String JOINROOM_TYPE_MATCH4TEAM = "match4Team";




    public static final int ENTER_ROOM_CREATE = 1;
    public static final int ENTER_ROOM_JOIN = 2;

    public static final int ENTRY_MODE_BYROOMID = 1;
    public static final int ENTRY_MODE_BYGAMETYPE=2;

    public String  joinType;
    public String gameType;
    public Map<String,String> gameInfo;
    public String  gameName;
    public String ext;
    public int ceateOrJoinRoom;

}
