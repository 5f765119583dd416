package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 房间主题列表
 */
public class AudioThemeBean implements Serializable {
    public List<AudioTheme> themeList;

    public static class AudioTheme implements Serializable {
        public int id;
        public String name;
        public String themeCover;
        public boolean isSelected;
    }
}
