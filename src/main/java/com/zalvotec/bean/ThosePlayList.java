package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class ThosePlayList implements Serializable {
    private String game_desc;
    private GameTime game_time;
    private int game_time_ts;
    private List<ThosePlayUserList> user_info;

    public String getGame_desc() {
        return game_desc;
    }

    public GameTime getGame_time() {
        return game_time;
    }

    public int getGame_time_ts() {
        return game_time_ts;
    }

    public List<ThosePlayUserList> getUser_info() {
        return user_info;
    }

    /**
     * When the game was played: a description (e.g. "just now"), or day, month and time.
     */
    public static class GameTime implements Serializable {
        private String desc;
        private String day;
        private String month;
        private String time;

        public String getDesc() {
            return desc;
        }

        public String getDay() {
            return day;
        }

        public String getMonth() {
            return month;
        }

        public String getTime() {
            return time;
        }
    }
}
