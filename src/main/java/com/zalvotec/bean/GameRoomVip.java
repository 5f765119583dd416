package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class GameRoomVip implements Serializable {
    public List<Rooms> rooms;
    public int optionType;

    public static class Rooms implements Serializable {
        public int passwdEnable;
        public String roomId;
        public int status;
    }
}
