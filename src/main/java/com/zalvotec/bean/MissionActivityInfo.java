package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class MissionActivityInfo implements Serializable {
    private int day;
    private String help;
    private String resetDesc;
    private int week;

    public int getDay() {
        return day;
    }

    public String getHelp() {
        return help;
    }

    public String getResetDesc() {
        return resetDesc;
    }

    public int getWeek() {
        return week;
    }

    public static class Info implements Serializable {
        private int reward;
        private String animation;
        private String desc;
        private String extra;
        private String icon;
        private int point;
        private String popup;
        private int status;

        public int getReward() {
            return reward;
        }

        public String getAnimation() {
            return animation;
        }

        public String getDesc() {
            return desc;
        }

        public String getExtra() {
            return extra;
        }

        public String getIcon() {
            return icon;
        }

        public int getPoint() {
            return point;
        }

        public String getPopup() {
            return popup;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class InfoReward implements Serializable {
        private String desc;
        private String icon;
        private String title;

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }
}
