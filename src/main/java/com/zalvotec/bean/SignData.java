/*
 * Models a sign-in calendar that spans several months. SignData holds a list of MonthsBean plus
 * rewardStr and continueLoginDays. Each MonthsBean carries month display data, re-sign-in counters
 * and two lists, rewardDays and days, and each DaysBean describes one day. Every class implements
 * Serializable, so the whole tree can be written as one object graph. Fields are private, and
 * their getters and setters store and return values unchanged. The only derived value is
 * DaysBean.hasActivity, which checks url through StringUtil.isNotEmpty together with activityId.
 */
package com.zalvotec.bean;

import com.zalvotec.sdk.psm.common.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization works for the whole tree only because MonthsBean, RewardDaysBean and DaysBean also
 * implement Serializable. Dropping it from any of them makes serialization fail as soon as such an
 * element is present.
 */
public class SignData implements Serializable {
    /**
     * Null until setMonths is called. The setter stores the given list without copying it, and the
     * sample below has one entry with currentMonth 1 and one with 0.
     */
    private List<MonthsBean> months;
    /**
     * months : [{"themeColor":"F8E71C","firstDayWeek":6,"currentMonth":1,"consEnglishName":"Capricorn","signInCount":0,"rewardDays":[{"number":7,"icon":"","gotIt":0,"minReward":0},{"number":13,"icon":"","gotIt":0,"minReward":0},{"number":20,"icon":"","gotIt":0,"minReward":0},{"number":26,"icon":"","gotIt":0,"minReward":0}],"days":[{"status":0,"mark":0},{"status":1,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0}],"consName":"摩羯座","timeZone":"12-23~1-20"},{"themeColor":"FF70C0","firstDayWeek":2,"currentMonth":0,"consEnglishName":"Aquarius","signInCount":0,"rewardDays":[{"number":8,"icon":"","gotIt":0,"minReward":0},{"number":13,"icon":"","gotIt":0,"minReward":0},{"number":21,"icon":"","gotIt":0,"minReward":0},{"number":30,"icon":"","gotIt":0,"minReward":0}],"days":[{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0}],"consName":"水瓶座","timeZone":"1-21~2-19"}]
     */

    private String rewardStr;
    /**
     * Defaults to zero; like rewardStr, it is changed only through its setter.
     */
    private int continueLoginDays;

    public int getContinueLoginDays() {
        return continueLoginDays;
    }

    public void setContinueLoginDays(int continueLoginDays) {
        this.continueLoginDays = continueLoginDays;
    }

    public String getRewardStr() {
        return rewardStr;
    }

    public void setRewardStr(String rewardStr) {
        this.rewardStr = rewardStr;
    }

    public List<MonthsBean> getMonths() {
        return months;
    }

    /**
     * No checks: null or an empty list is stored as it is, and getMonths then returns exactly
     * that.
     */
    public void setMonths(List<MonthsBean> months) {
        this.months = months;
    }

    /**
     * Static nested and Serializable, so each month can be built and serialized without a SignData
     * instance; all its list fields start null.
     */
    public static class MonthsBean implements Serializable{
        /**
         * The TAG_ values 0 and 1 are the two values that currentMonth takes in the sample data
         * above.
         */
        public static int TAG_NOT_CURRENT_MONTH = 0;
        public static int TAG_CURRENT_MONTH = 1;

        /**
         * themeColor : F8E71C
         * firstDayWeek : 6
         * currentMonth : 1
         * consEnglishName : Capricorn
         * signInCount : 0
         * rewardDays : [{"number":7,"icon":"","gotIt":0,"minReward":0},{"number":13,"icon":"","gotIt":0,"minReward":0},{"number":20,"icon":"","gotIt":0,"minReward":0},{"number":26,"icon":"","gotIt":0,"minReward":0}]
         * days : [{"status":0,"mark":0},{"status":1,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0},{"status":0,"mark":0}]
         * consName : 摩羯座
         * timeZone : 12-23~1-20
         */

        private String themeColor;
        /**
         * firstDayWeek and currentMonth are raw ints. The sample uses 6 and 2 for firstDayWeek and
         * 1 and 0 for currentMonth, and nothing here checks their ranges.
         */
        private int firstDayWeek;
        private int currentMonth;
        private String consEnglishName;
        private int signInCount;
        private String consName;
        private String timeZone;
        /**
         * The re-sign-in fields are read and written only through their own getters and setters;
         * resignInMoney and resignInLeftCount accept any int, including negatives.
         */
        private String reSignInDesc;
        private int resignInMoney;
        private int resignInLeftCount;
        private String consSignInDesc;
        /**
         * number : 7
         * icon :
         * gotIt : 0
         * minReward : 0
         */

        private List<RewardDaysBean> rewardDays;
        /**
         * status : 0
         * mark : 0
         */

        private List<DaysBean> days;

        /**
         * reSignInDesc and consSignInDesc have no default, so their getters return null until they
         * are set.
         */
        public String getReSignInDesc() {
            return reSignInDesc;
        }

        public void setReSignInDesc(String reSignInDesc) {
            this.reSignInDesc = reSignInDesc;
        }

        public int getResignInMoney() {
            return resignInMoney;
        }

        public void setResignInMoney(int resignInMoney) {
            this.resignInMoney = resignInMoney;
        }

        public int getResignInLeftCount() {
            return resignInLeftCount;
        }

        public void setResignInLeftCount(int resignInLeftCount) {
            this.resignInLeftCount = resignInLeftCount;
        }

        public String getConsSignInDesc() {
            return consSignInDesc;
        }

        public void setConsSignInDesc(String consSignInDesc) {
            this.consSignInDesc = consSignInDesc;
        }

        public String getThemeColor() {
            return themeColor;
        }

        public void setThemeColor(String themeColor) {
            this.themeColor = themeColor;
        }

        public int getFirstDayWeek() {
            return firstDayWeek;
        }

        public void setFirstDayWeek(int firstDayWeek) {
            this.firstDayWeek = firstDayWeek;
        }

        public int getCurrentMonth() {
            return currentMonth;
        }

        public void setCurrentMonth(int currentMonth) {
            this.currentMonth = currentMonth;
        }

        public String getConsEnglishName() {
            return consEnglishName;
        }

        public void setConsEnglishName(String consEnglishName) {
            this.consEnglishName = consEnglishName;
        }

        public int getSignInCount() {
            return signInCount;
        }

        public void setSignInCount(int signInCount) {
            this.signInCount = signInCount;
        }

        public String getConsName() {
            return consName;
        }

        public void setConsName(String consName) {
            this.consName = consName;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        /**
         * Returns the stored list reference, or null if setRewardDays was never called; the sample
         * gives four entries per month.
         */
        public List<RewardDaysBean> getRewardDays() {
            return rewardDays;
        }

        public void setRewardDays(List<RewardDaysBean> rewardDays) {
            this.rewardDays = rewardDays;
        }

        /**
         * Returns the stored list or null; nothing here ties the list length to firstDayWeek or to
         * the length of a month.
         */
        public List<DaysBean> getDays() {
            return days;
        }

        public void setDays(List<DaysBean> days) {
            this.days = days;
        }

        /**
         * gotIt is a plain int. The three GOT_IT_ constants are 0, 1 and 2, and setGotIt stores
         * any value without checking it against them.
         */
        public static class RewardDaysBean implements Serializable{
            public static final int GOT_IT_UNCOMPLETED = 0;
            public static final int GOT_IT_COMPLETED_NOT_RECEVIE = 1;
            public static final int GOT_IT_RECEIVED = 2;
            /**
             * These fields share their names with the keys in the rewardDays sample above, where
             * number runs 7, 13, 20 and 26 in one month.
             */
            private int number;
            private String icon;
            private int gotIt;
            private int minReward;

            public int getGotIt() {
                return gotIt;
            }

            public String getIcon() {
                return icon;
            }

            public int getMinReward() {
                return minReward;
            }

            public int getNumber() {
                return number;
            }

            public void setGotIt(int gotIt) {
                this.gotIt = gotIt;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setMinReward(int minReward) {
                this.minReward = minReward;
            }

            public void setNumber(int number) {
                this.number = number;
            }
        }

        /**
         * Five STATUS_ codes from 0 to 4 and two MARK_ codes are defined for status and mark, but
         * the setters store any int without checking it.
         */
        public static class DaysBean implements Serializable {
            public static final int STATUS_NOT_SIGN_YET = 0;// 未签到
            public static final int STATUS_FORGOT_SIGN = 1;// 没有签到（过期没点）
            public static final int STATUS_HAS_SIGNED = 2;// 已经打卡了,（不是今天）
            public static final int STATUS_TODAY_NOT_SIGN_YET = 3;// 今天未打卡
            public static final int STATUS_TODAY_HAS_SIGNED = 4;// 今天已经打卡了

            /**
             * mark is separate from hasActivity: a day can have mark MARK_HAS_ACTIVE while
             * hasActivity is false, since hasActivity reads only url and activityId.
             */
            public static final int MARK_NO_ACTIVE = 0;
            public static final int MARK_HAS_ACTIVE = 1;


            private int status;
            private int mark;
            private int activityId;
            private String content;
            private String cornerMark;
            /**
             * date is stored as text and never parsed here, so any value is kept as given.
             */
            private String date;//yyyy-mm-dd
            /**
             * hasActivity checks url through StringUtil.isNotEmpty, but getUrl still returns the
             * field unchanged even when hasActivity is false.
             */
            private String url;
            private String markImgUrl;//打卡图
            private String todayIcon;
            private String todayPosterImg;//海报图

            public int getActivityId() {
                return activityId;
            }

            public String getContent() {
                return content;
            }

            public String getCornerMark() {
                return cornerMark;
            }

            public String getDate() {
                return date;
            }

            public String getUrl() {
                return url;
            }

            public String getMarkImgUrl() {
                return markImgUrl;
            }

            public String getTodayIcon() {
                return todayIcon;
            }

            public String getTodayPosterImg() {
                return todayPosterImg;
            }

            /**
             * True only when url is not empty and activityId is non-zero. With an id of 0
             * it is false whatever url holds.
             */
            public boolean hasActivity() {
                // && short-circuits, so activityId is read only after url passes the emptiness
                // test. For example, a url with activityId 12 gives true, and a negative id such
                // as -1 also gives true, since only zero is excluded.
                return StringUtil.isNotEmpty(url) && activityId != 0;
            }

            public void setActivityId(int activityId) {
                this.activityId = activityId;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCornerMark(String cornerMark) {
                this.cornerMark = cornerMark;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setMarkImgUrl(String markImgUrl) {
                this.markImgUrl = markImgUrl;
            }

            public void setTodayIcon(String todayIcon) {
                this.todayIcon = todayIcon;
            }

            public void setTodayPosterImg(String todayPosterImg) {
                this.todayPosterImg = todayPosterImg;
            }

            /**
             * Returns the raw status int: 4 equals STATUS_TODAY_HAS_SIGNED and 2 equals
             * STATUS_HAS_SIGNED, and any other int is returned as it is.
             */
            public int getStatus() {
                return status;
            }

            public int getMark() {
                return mark;
            }
            public void setStatus(int status) {
                this.status = status;
            }

            public void setMark(int mark) {
                this.mark = mark;
            }
        }
    }

}
