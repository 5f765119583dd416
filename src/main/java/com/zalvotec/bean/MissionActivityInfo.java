/*
 * Describes a daily and a weekly activity track that share the Period shape: the points gathered,
 * an icon and a list of Info steps, plus help text and a reset description for the page. Each Info
 * step has a point value, a status, texts, and two reward lists, reward and extra, both of
 * InfoReward. Nothing is derived here, and every getter returns the stored value.
 */
package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class MissionActivityInfo implements Serializable {
    private Period day;
    private String help;
    private String resetDesc;
    private Period week;

    public Period getDay() {
        return day;
    }

    public String getHelp() {
        return help;
    }

    public String getResetDesc() {
        return resetDesc;
    }

    public Period getWeek() {
        return week;
    }

    /**
     * The day's or week's activity: the points gathered, the progress icon and the reward steps.
     */
    public static class Period implements Serializable {
        private int point;
        private String icon;
        private List<Info> info;

        public int getPoint() {
            return point;
        }

        public String getIcon() {
            return icon;
        }

        public List<Info> getInfo() {
            return info;
        }
    }

    /**
     * One step of a Period. Its point and status come straight from the reply, and no code here
     * compares them with the Period's point total.
     */
    public static class Info implements Serializable {
        private List<InfoReward> reward;
        private String animation;
        private String desc;
        private List<InfoReward> extra;
        private String icon;
        private int point;
        private String popup;
        private int status;

        public List<InfoReward> getReward() {
            return reward;
        }

        public String getAnimation() {
            return animation;
        }

        public String getDesc() {
            return desc;
        }

        public List<InfoReward> getExtra() {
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

    /**
     * The title, description and icon of one reward, used by both the reward list and the extra
     * list.
     */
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
