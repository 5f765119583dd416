/*
 * Room theme data: a status, and theme info with a background image, music, a sound id, a
 * custom-name flag and a map of avatar boxes per seat. It also holds the default image for
 * intimate seats.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 房间主题
 */
public class RoomTheme implements Serializable {
    public int status;
    public RoomThemeInfo info;
    public IntimatePosition intimatePosition;

    public static class RoomThemeInfo implements Serializable {
        public int themeId;
        public String backgroundImage;
        public String backgroundMusic;
        public int soundId;
        public int canCustomPositionName;
        public HashMap<String, String> positionAvatarBox;
    }

    /**
     * This nested type is separate from the one in CommentConfigBean, though it has the same
     * single field.
     */
    public static class IntimatePosition implements Serializable {
        public String defaultConnectImg;
    }
}
