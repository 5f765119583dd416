/*
 * Holds configuration as nested plain objects: a BgInfo with image, colour, title and help and
 * back buttons, a list of UserInfo title and description pairs, ConfigButton entries and
 * SecondGame entries. There is no parsing code here; fields are public and read directly. A
 * ConfigButton can carry two MissionInfo values, whose getPath turns a key path into a path
 * string. Only SecondGame is Parcelable, so it alone can pass through an Android Parcel.
 */
package com.zalvotec.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.zalvotec.datacheck.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

public class SecondHomePagerBean {

    @Override
    public String toString() {
        return "SecondHomePagerBean{" +
                "bgInfo=" + bgInfo +
                ", showLbs=" + showLbs +
                ", borderColor='" + borderColor + '\'' +
                ", userInfo=" + userInfo +
                ", buttons=" + buttons +
                ", games=" + games +
                '}';
    }

    public BgInfo bgInfo;
    public boolean showLbs;
    public String borderColor;
    /**
     * userInfo is typed as List, while buttons and games are ArrayList; all three stay null until
     * they are assigned.
     */
    public List<UserInfo> userInfo;
    public ArrayList<ConfigButton> buttons;
    public ArrayList<SecondGame> games;
    public static class UserInfo{
        @NotEmpty
        public String title;
        @NotEmpty
        public String desc;

        @Override
        public String toString() {
            return "UserInfo{" +
                    "title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     *             "image": "",
     *             "option": "",
     *             "color": "",
     *             "title": "",
     *             "help": Object,
     *             "back": Object,
     */
    public static class BgInfo{
        public String image;
        public String option;
        public String color;
        public String title;
        /**
         * help and back reuse ConfigButton, so each of them can also carry MissionInfo entries.
         */
        public ConfigButton help;
        public ConfigButton back;

        @Override
        public String toString() {
            return "BgInfo{" +
                    "image='" + image + '\'' +
                    ", option='" + option + '\'' +
                    ", color='" + color + '\'' +
                    ", title='" + title + '\'' +
                    ", help=" + help +
                    ", back=" + back +
                    '}';
        }
    }
    public static class ConfigButton{
        public int index;
        public String icon;
        public String option;
        /**
         * Both fields are MissionInfo values; getMissionCount is a field, not a method.
         */
        public MissionInfo getMissionCount;
        public MissionInfo removeRedDot;

        @Override
        public String toString() {
            return "ConfigButton{" +
                    "index=" + index +
                    ", icon='" + icon + '\'' +
                    ", option='" + option + '\'' +
                    ", getMissionCount=" + getMissionCount +
                    ", removeRedDot=" + removeRedDot +
                    '}';
        }
    }

    /**
     *                         "keyPath": "",
     *                         "param": {
     *
     *                         }
     */
    public static class MissionInfo{
        public String keyPath;
        /**
         * This is Gson's JsonObject, not org.json's; it is held as given and getPath does not use
         * it.
         */
        public JsonObject param;

        /**
         * Prefixes "/api/v2/" by plain concatenation with no slash handling: keyPath "user/task"
         * gives "/api/v2/user/task", and a null keyPath gives "/api/v2/null".
         */
        public String getPath(){
            return "/api/v2/"+keyPath;
        }

        @Override
        public String toString() {
            return "MissionInfo{" +
                    "keyPath='" + keyPath + '\'' +
                    ", param=" + param +
                    '}';
        }
    }

    /**
     *             "icon": "",
     *             "hotValue": "",
     *             "option": ""
     */
    public static class SecondGame implements Parcelable {
        public String icon;
        public String hotValue;
        public String option;

        /**
         * Reads icon, hotValue and option in the same order writeToParcel writes them; changing
         * one side without the other shifts every later string.
         */
        protected SecondGame(Parcel in) {
            icon = in.readString();
            hotValue = in.readString();
            option = in.readString();
        }

        @Override
        public String toString() {
            return "SecondGame{" +
                    "icon='" + icon + '\'' +
                    ", hotValue='" + hotValue + '\'' +
                    ", option='" + option + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(icon);
            dest.writeString(hotValue);
            dest.writeString(option);
        }

        @Override
        public int describeContents() {
            // Zero because the object holds only strings and no file descriptors.
            return 0;
        }

        /**
         * Android looks up this static CREATOR field to rebuild SecondGame instances from a
         * Parcel, and to make arrays of them through newArray.
         */
        public static final Creator<SecondGame> CREATOR = new Creator<SecondGame>() {
            @Override
            public SecondGame createFromParcel(Parcel in) {
                return new SecondGame(in);
            }

            @Override
            public SecondGame[] newArray(int size) {
                return new SecondGame[size];
            }
        };
    }
}
