/*
 * Carries a lottery outcome: an operator string, a user count, the participants as UserInfo
 * entries and a list of integers for the lucky users. All types are Serializable so the result can
 * be passed whole through Java serialization.
 */
package com.zalvotec.who.voiceroom.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LotteryResultBean implements Serializable
{
    private String operator;

    /**
     * Gson reads this from the JSON key "count", so the Java name userCount can change freely but
     * the annotation value has to match the incoming key.
     */
    @SerializedName(value = "count")
    private int userCount;

    private List<UserInfo> list;

    private List<Integer> luckyUserIndexList;

    public List<UserInfo> getList() {
        return list;
    }

    public List<Integer> getLuckyUserIndexList() {
        return luckyUserIndexList;
    }

    public String getOperator() {
        return operator;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setList(List<UserInfo> list) {
        this.list = list;
    }

    public void setLuckyUserIndexList(List<Integer> luckyUserIndexList) {
        this.luckyUserIndexList = luckyUserIndexList;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public static class UserInfo implements Serializable
    {

        private  String name;

        private  String icon;

        private  int state;

        /**
         * Defaults to true: UserInfo has an implicit no-argument constructor, so when Gson uses it
         * the initializer runs and playing stays true whenever the JSON omits the key.
         */
        private boolean playing = true;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
