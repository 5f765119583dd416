/*
 * Holds a payload of awards and winner display data: a list of award entries, one award for the
 * winner, and winner description, icon and name strings, each read and written through plain
 * getters and setters. The outer class and its nested award class both implement Serializable, so
 * the whole object graph can pass through Java serialization. The list is declared as ArrayList, a
 * serializable concrete type. No method checks or derives anything, so every field stays null
 * until a setter or a deserializer fills it.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AudioBigWinEndBean implements Serializable {
    /**
     * awardList : [{"num":"5000","name":"钻石","icon":""}]
     * showInfo : 12343214:404
     * winnerAward : {"num":"5000","name":"钻石","icon":""}
     * winnerDesc : 2222:404
     * winnerIcon : 2222:404
     * winnerName : 2222:404
     */

    private ArrayList<AudioBigWinnerAward> awardList;
    /**
     * showInfo and the winner strings are stored exactly as received; the samples in the note
     * above mix digits and a colon, and no code here splits or parses them.
     */
    private String showInfo;
    private AudioBigWinnerAward winnerAward;
    private String winnerDesc;
    private String winnerIcon;
    private String winnerName;

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
     * changes this bean's contents too.
     */
    public ArrayList<AudioBigWinnerAward> getAwardList() {
        return awardList;
    }

    public void setAwardList(ArrayList<AudioBigWinnerAward> awardList) {
        this.awardList = awardList;
    }

    public String getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }

    public AudioBigWinnerAward getWinnerAward() {
        return winnerAward;
    }

    public void setWinnerAward(AudioBigWinnerAward winnerAward) {
        this.winnerAward = winnerAward;
    }

    public String getWinnerDesc() {
        return winnerDesc;
    }

    public void setWinnerDesc(String winnerDesc) {
        this.winnerDesc = winnerDesc;
    }

    public String getWinnerIcon() {
        return winnerIcon;
    }

    public void setWinnerIcon(String winnerIcon) {
        this.winnerIcon = winnerIcon;
    }

    public String getWinnerName() {
        return winnerName;
    }

    public void setWinnerName(String winnerName) {
        this.winnerName = winnerName;
    }

    /**
     * Static nested, so entries can be built without an outer instance; the same type serves both
     * the awardList entries and the single winnerAward.
     */
    public static class AudioBigWinnerAward implements Serializable{
        /**
         * num : 5000
         * name : 钻石
         * icon :
         */

        private String num;
        /**
         * num is kept as a String even though the samples are numeric, so any arithmetic needs the
         * caller to parse it first, and parsing non-digit or empty text throws.
         */
        private String name;
        private String icon;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
