/*
 * Holds the sign-in state of one activity: top-level status ints, a backpack link, an expiry time
 * and a list of PrizeAndClockOnInfo entries. Each entry has a day, whether it is signed, a stage
 * and prize details. All fields are private, and their getters and setters store and return values
 * unchanged with no checks. Both classes are Serializable, which Java serialization needs for the
 * list elements as well as for the outer object.
 */
package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

public class SevenDaysInfoBean implements Serializable{
    private String backpackUrl;//背包跳转链接
    /**
     * todayClockOn, activityStatus and status are raw ints with no constants in this class; any
     * value is stored as given.
     */
    private int todayClockOn;
    private int activityStatus;
    private int status;
    private String time;// 签到到期时间
    /**
     * Null until setPrizeAndClockOnInfo is called. The setter keeps the caller's list itself, so
     * later changes to that list show through getPrizeAndClockOnInfo.
     */
    private List<PrizeAndClockOnInfo> prizeAndClockOnInfo;

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public void setBackpackUrl(String backpackUrl) {
        this.backpackUrl = backpackUrl;
    }

    public void setPrizeAndClockOnInfo(List<PrizeAndClockOnInfo> prizeAndClockOnInfo) {
        this.prizeAndClockOnInfo = prizeAndClockOnInfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTodayClockOn(int todayClockOn) {
        this.todayClockOn = todayClockOn;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public String getBackpackUrl() {
        return backpackUrl;
    }

    public List<PrizeAndClockOnInfo> getPrizeAndClockOnInfo() {
        return prizeAndClockOnInfo;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public int getTodayClockOn() {
        return todayClockOn;
    }

    /**
     * Static nested, so it can be created without an outer instance. It must stay Serializable, or
     * serializing a SevenDaysInfoBean with a non-empty list throws NotSerializableException.
     */
    public static class PrizeAndClockOnInfo implements Serializable{
        private String day;// 日期
        private int clockOnInfo;// 是否已签到
        private int id;
        private int prizeCount;// 奖品数量
        private String prizeDesc;// 奖品描述
        private String prizeImg;// 奖品图片
        private int stage;// 阶段
        private int prizeId;
        private int prizeType;
        /**
         * prizeId, prizeType and prizeValidSeconds have no comments or constants here and are
         * passed through unchanged.
         */
        private int prizeValidSeconds;

        public int getClockOnInfo() {
            return clockOnInfo;
        }

        public int getId() {
            return id;
        }

        public int getPrizeCount() {
            return prizeCount;
        }

        public int getPrizeId() {
            return prizeId;
        }

        public int getPrizeType() {
            return prizeType;
        }

        public int getPrizeValidSeconds() {
            return prizeValidSeconds;
        }

        public int getStage() {
            return stage;
        }

        public String getDay() {
            return day;
        }

        public String getPrizeDesc() {
            return prizeDesc;
        }

        public String getPrizeImg() {
            return prizeImg;
        }

        public void setClockOnInfo(int clockOnInfo) {
            this.clockOnInfo = clockOnInfo;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPrizeCount(int prizeCount) {
            this.prizeCount = prizeCount;
        }

        public void setPrizeId(int prizeId) {
            this.prizeId = prizeId;
        }

        public void setPrizeType(int prizeType) {
            this.prizeType = prizeType;
        }

        public void setPrizeValidSeconds(int prizeValidSeconds) {
            this.prizeValidSeconds = prizeValidSeconds;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setPrizeDesc(String prizeDesc) {
            this.prizeDesc = prizeDesc;
        }

        public void setPrizeImg(String prizeImg) {
            this.prizeImg = prizeImg;
        }
    }
}
