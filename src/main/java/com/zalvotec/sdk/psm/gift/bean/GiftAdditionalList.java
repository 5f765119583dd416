/*
 * Serializable data holders for extra gift display entries, nested three deep: the wrapper holds a
 * list of GiftAdditional, each binding a gift id and a duration to its own list of
 * GiftAdditionalShow. Each GiftAdditionalShow holds the strings for one display, such as a
 * background image, user icon and name, colours, a jump URL, text and a source. Every member is a
 * plain getter, setter or toString; nothing validates, copies or converts values, so lists are
 * stored and handed back as the same objects.
 */
package com.zalvotec.sdk.psm.gift.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 礼物额外信息model
 */
public class GiftAdditionalList implements Serializable {
    /**
     * Null until set, and the getter returns it unchanged, so callers must handle null; Java
     * serialization of this object only works if the list set here is itself serializable, as
     * ArrayList is.
     */
    private List<GiftAdditional> additionalShowList;

    public List<GiftAdditional> getAdditionalShowList() {
        return additionalShowList;
    }

    public void setAdditionalShowList(List<GiftAdditional> additionalShowList) {
        this.additionalShowList = additionalShowList;
    }

    @Override
    public String toString() {
        // With standard List classes each element's own toString is used, so the full nested tree
        // prints in one line.
        return "GiftAdditionalList{" +
                "additionalShowList=" + additionalShowList +
                '}';
    }

    /**
     * 礼物额外信息
     */
    public static class GiftAdditional implements Serializable {

        /**
         * Same null rule as the outer list: no default and no copy.
         */
        private List<GiftAdditionalShow> additionalShow;
        /**
         * Plain int with no unit stated here; it is 0 when never set.
         */
        private int duration;
        /**
         * An int id, whereas GiftConfig.GradeCountConfig keeps its gift id as a String, so
         * matching the two needs a conversion.
         */
        private int giftId;

        public List<GiftAdditionalShow> getAdditionalShow() {
            return additionalShow;
        }

        public int getDuration() {
            return duration;
        }

        public int getGiftId() {
            return giftId;
        }

        public void setAdditionalShow(List<GiftAdditionalShow> additionalShow) {
            this.additionalShow = additionalShow;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        @Override
        public String toString() {
            return "GiftAdditional{" +
                    "giftId=" + giftId +
                    ", additionalShow=" + additionalShow +
                    ", duration=" + duration +
                    '}';
        }
    }

    /**
     * Every field is a String that may be null; colours stay as text and are not parsed here, so a
     * bad colour string only fails where it is later used.
     */
    public static class GiftAdditionalShow implements Serializable {
        private String backgroundImgAndroid;
        private String userIcon;
        private String userName;
        private String iconBackgroundColor;
        private String nameColor;
        /**
         * Stored as given, with no check that it is a well-formed URL.
         */
        private String jumpUrl;
        private String text;
        private String textColor;
        private String source;

        public String getBackgroundImgAndroid() {
            return backgroundImgAndroid;
        }

        public String getIconBackgroundColor() {
            return iconBackgroundColor;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getNameColor() {
            return nameColor;
        }

        public String getSource() {
            return source;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserName() {
            return userName;
        }

        public void setBackgroundImgAndroid(String backgroundImgAndroid) {
            this.backgroundImgAndroid = backgroundImgAndroid;
        }

        public void setIconBackgroundColor(String iconBackgroundColor) {
            this.iconBackgroundColor = iconBackgroundColor;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setNameColor(String nameColor) {
            this.nameColor = nameColor;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public String toString() {
            return "GiftAdditionalShow{" +
                    "backgroundImgAndroid='" + backgroundImgAndroid + '\'' +
                    ", userIcon='" + userIcon + '\'' +
                    ", userName='" + userName + '\'' +
                    ", iconBackgroundColor='" + iconBackgroundColor + '\'' +
                    ", nameColor='" + nameColor + '\'' +
                    ", jumpUrl='" + jumpUrl + '\'' +
                    ", text='" + text + '\'' +
                    ", textColor='" + textColor +
                    '}';
        }
    }
}
