package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class ThosePlayList implements Serializable {
    private String game_desc;
    private String game_time;
    private int game_time_ts;
    private List<ThosePlayUserList> user_info;

    public String getGame_desc() {
        return game_desc;
    }

    public String getGame_time() {
        return game_time;
    }

    public int getGame_time_ts() {
        return game_time_ts;
    }

    public List<ThosePlayUserList> getUser_info() {
        return user_info;
    }
}
