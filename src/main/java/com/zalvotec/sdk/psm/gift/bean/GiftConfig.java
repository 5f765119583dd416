/*
 * Holds gift message display settings as one Serializable object: string-keyed maps of grade/count
 * lists and of grade/channel styles, two string-to-string treasure maps, an all-room URL and two
 * int switches. Three of the map getters turn a null field into a fresh empty HashMap. The
 * channel-style map getter and isValid read the raw field instead, so callers that need the
 * channel map should check isValid first. GradeCountConfig and GradeChannelConfig are the nested
 * value types of the first two maps.
 */
package com.zalvotec.sdk.psm.gift.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物配置
 */
public class GiftConfig implements Serializable{

    private Map<String, List<GradeCountConfig>> giftGradeMsgShowConfigMap;
    private Map<String, GradeChannelConfig> giftMsgShowConfigMap;

    private Map<String, String> treasureMoreMsgShowConfig;

    private Map<String, String> treasureMsgShowConfig;

    private String msgShowUrlAllRoom;
    private int canSendMoreUser;

    /**
     * Named canSendAllRoomUser but reads and writes the field canSendAll, which is declared
     * further down.
     */
    public int getCanSendAllRoomUser() {
        return canSendAll;
    }

    public void setCanSendAllRoomUser(int canSendAll) {
        this.canSendAll = canSendAll;
    }

    private int canSendAll;

    public int getCanSendMoreUser() {
        return canSendMoreUser;
    }

    public void setCanSendMoreUser(int canSendMoreUser) {
        this.canSendMoreUser = canSendMoreUser;
    }

    public Map<String, List<GradeCountConfig>> getGiftGradeMsgShowConfigMap() {
        // The empty map made for a null field is not stored, so each call returns a new one. After
        // getGiftGradeMsgShowConfigMap().put(k, v), a second call still returns an empty map and
        // the entry is lost; use the setter to keep data.
        return giftGradeMsgShowConfigMap == null ? new HashMap<>() : giftGradeMsgShowConfigMap;
    }

    public void setGiftGradeMsgShowConfigMap(Map<String, List<GradeCountConfig>> giftGradeMsgShowConfigMap) {
        this.giftGradeMsgShowConfigMap = giftGradeMsgShowConfigMap;
    }

    public Map<String, GradeChannelConfig> getGiftMsgShowConfigMap() {
        // No null guard here, unlike the other map getters; a config where isValid is true never
        // returns null.
        return giftMsgShowConfigMap;
    }

    public void setGiftMsgShowConfigMap(Map<String, GradeChannelConfig> giftMsgShowConfigMap) {
        this.giftMsgShowConfigMap = giftMsgShowConfigMap;
    }

    public String getMsgShowUrlAllRoom() {
        return msgShowUrlAllRoom;
    }

    public void setMsgShowUrlAllRoom(String msgShowUrlAllRoom) {
        this.msgShowUrlAllRoom = msgShowUrlAllRoom;
    }

    public Map<String, String> getTreasureMoreMsgShowConfig() {
        return treasureMoreMsgShowConfig == null ? new HashMap<>() : treasureMoreMsgShowConfig;
    }

    public void setTreasureMoreMsgShowConfig(Map<String, String> treasureMoreMsgShowConfig) {
        this.treasureMoreMsgShowConfig = treasureMoreMsgShowConfig;
    }

    public Map<String, String> getTreasureMsgShowConfig() {
        return treasureMsgShowConfig == null ? new HashMap<>() : treasureMsgShowConfig;
    }

    public void setTreasureMsgShowConfig(Map<String, String> treasureMsgShowConfig) {
        this.treasureMsgShowConfig = treasureMsgShowConfig;
    }

    @Override
    public String toString() {
        // Lists only the three maps that isValid checks; the URL, the two ints and
        // treasureMoreMsgShowConfig are left out.
        return "GiftConfig{" +
                "giftGradeMsgShowConfigMap=" + giftGradeMsgShowConfigMap +
                ", giftMsgShowConfigMap=" + giftMsgShowConfigMap +
                ", treasureMsgShowConfig=" + treasureMsgShowConfig +
                "}";
    }

    public boolean isValid() {
        // Checks the fields, not the getters, since three getters would turn null into an empty
        // map and hide it. treasureMoreMsgShowConfig is not required, and empty maps still count
        // as valid.
        return giftGradeMsgShowConfigMap != null &&
                giftMsgShowConfigMap != null &&
                treasureMsgShowConfig != null;
    }

    /**
     * One entry of a list in giftGradeMsgShowConfigMap, pairing a gift id (kept as a String) and a
     * gift count with a grade; the ints default to 0.
     */
    public static class GradeCountConfig implements Serializable{
        private String giftId;
        private int giftCount;
        private int grade;

        public int getGiftCount() {
            return giftCount;
        }

        public String getGiftId() {
            return giftId;
        }

        public int getGrade() {
            return grade;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        @Override
        public String toString() {
            return "GradeCountConfig{" +
                    "giftId='" + giftId + '\'' +
                    ", giftCount=" + giftCount +
                    ", grade=" + grade +
                    '}';
        }
    }

    /**
     * Value type of giftMsgShowConfigMap: a grade with two URLs and a colour, all strings stored
     * as given and possibly null.
     */
    public static class GradeChannelConfig implements Serializable{
        private int grade;
        private String url;
        private String moreUserUrl;
        private String color;

        public String getColor() {
            return color;
        }

        public int getGrade() {
            return grade;
        }

        public String getMoreUserUrl() {
            return moreUserUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public void setMoreUserUrl(String moreUserUrl) {
            this.moreUserUrl = moreUserUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "GradeChannelConfig{" +
                    "grade=" + grade +
                    ", url='" + url + '\'' +
                    ", moreUserUrl='" + moreUserUrl + '\'' +
                    ", color='" + color + '\'' +
                    '}';
        }
    }
}
