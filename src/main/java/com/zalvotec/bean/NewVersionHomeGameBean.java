/*
 * Groups the holders for home-page game data: banner entries, a featured user with background and
 * effect images, and player cards with game, room and play type. The three outer classes declare
 * no fields, so an instance of any of them carries no data. Data is held only in BannerList,
 * OiranBean and PlayerBean, and every value there is read-only after parsing.
 */
package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class NewVersionHomeGameBean implements Serializable {

    /**
     * Has no fields; it only scopes ListBean and the data classes inside it.
     */
    public static class GameListBean implements Serializable {

        public static class ListBean implements Serializable {

            /**
             * One banner: an id, an image URL, an opt string, a topic id and an int type.
             */
            public static class BannerList implements Serializable {
                private String bannerId;
                private String imgUrl;
                private String opt;
                private String topicId;
                private int type;

                public String getBannerId() {
                    return bannerId;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getOpt() {
                    return opt;
                }

                public String getTopicId() {
                    return topicId;
                }

                public int getType() {
                    return type;
                }
            }

            /**
             * A user entry with a background URL and an effect URL alongside the uid, name and
             * icon.
             */
            public static class OiranBean implements Serializable {
                private String bgUrl;
                private String effectUrl;
                private String icon;
                private String name;
                private String uid;

                public String getBgUrl() {
                    return bgUrl;
                }

                public String getEffectUrl() {
                    return effectUrl;
                }

                public String getIcon() {
                    return icon;
                }

                public String getName() {
                    return name;
                }

                public String getUid() {
                    return uid;
                }
            }

            /**
             * One player entry. gender and playGameType are ints returned unchanged, and roomId
             * and lbs are plain strings, so no parsing or conversion happens here.
             */
            public static class PlayerBean implements Serializable {
                private String game;
                private int gender;
                private String icon;
                private String lbs;
                private String name;
                private String orderMsg;
                private int playGameType;
                private String roomId;
                private String uid;

                public String getGame() {
                    return game;
                }

                public int getGender() {
                    return gender;
                }

                public String getIcon() {
                    return icon;
                }

                public String getLbs() {
                    return lbs;
                }

                public String getName() {
                    return name;
                }

                public String getOrderMsg() {
                    return orderMsg;
                }

                public int getPlayGameType() {
                    return playGameType;
                }

                public String getRoomId() {
                    return roomId;
                }

                public String getUid() {
                    return uid;
                }
            }
        }
    }
}
