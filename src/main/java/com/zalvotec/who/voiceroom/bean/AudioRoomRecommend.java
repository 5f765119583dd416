package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Room list entries as sent by the recommend list.
 */
public class AudioRoomRecommend implements Serializable {
    public List<RoomShow> list;

    public static class RoomShow implements Serializable {
        public ShowMap showMap;

        public static class ShowMap implements Serializable {
            public String roomId;
            public String roomUid;
        }
    }
}
