/*
 * Describes the game a user is playing: its name, room, texts and play type. isLivingRoomOwner
 * checks liveRooming against 1.
 */
package com.zalvotec.bean;


public class PlayingGameConfig {

    public static final int SMALL_GAME = 1;
    public static final int NORMAL_GAME = 2;
    public static final int LIVING_ROOM = 3;
    /**
     * This value applies to liveRooming, not playGameType, even though it has the same value as
     * SMALL_GAME.
     */
    public static final int LIVEING_ROOM_OWNER = 1;
    public String gameName;
    public String roomId;
    public String prefix;
    public String suffix;
    public int playGameType;
    public int liveRooming;

    public String chatMsg;
    public String addFriendDesc;
    public static final String FRIEND_PRICE = "FRIEND_PRICE";


    public boolean isLivingRoomOwner() {
        return liveRooming == LIVEING_ROOM_OWNER;
    }
}
