/*
 * Holds the home header reply as two parts: an ad part in the public adData field and user data
 * behind getData. Being Serializable, the whole tree can be written out only if the nested sdk
 * types it holds, such as the colourful name info and head-dress beans, are serializable too.
 */
package com.zalvotec.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class HomeHeaderBaan implements Serializable {
    public HomeHeaderAdBean adData;
    private DataBean data;

    public HomeHeaderBaan() {
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every number is a plain int that stays 0 when not set, while the object fields custom,
     * colorfulUsernameInfo and headDressList stay null, and their getters then return null.
     */
    public static class DataBean implements Serializable {
        private String iconImg;
        private com.zalvotec.sdk.psm.user.bean.UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;
        private Custom custom;
        private int diamond;
        private int douCount;
        private List<com.zalvotec.sdk.headerdress.bean.HeadDressBean> headDressList;
        private String iconImgLarge;
        private int level;
        private String location;
        private int memberLevel;
        private int money;
        private int price;
        private int score;
        private int updateNeedScore;
        private String userName;
        private int vipLevel;

        public String getIconImg() {
            return iconImg;
        }

        public com.zalvotec.sdk.psm.user.bean.UserInfo.ColorfulUsernameInfo getColorfulUsernameInfo() {
            return colorfulUsernameInfo;
        }

        public Custom getCustom() {
            return custom;
        }

        public int getDiamond() {
            return diamond;
        }

        public int getDouCount() {
            return douCount;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<com.zalvotec.sdk.headerdress.bean.HeadDressBean> getHeadDressList() {
            return headDressList;
        }

        public String getIconImgLarge() {
            return iconImgLarge;
        }

        public int getLevel() {
            return level;
        }

        public String getLocation() {
            return location;
        }

        public int getMemberLevel() {
            return memberLevel;
        }

        public int getMoney() {
            return money;
        }

        public int getPrice() {
            return price;
        }

        public int getScore() {
            return score;
        }

        public int getUpdateNeedScore() {
            return updateNeedScore;
        }

        public String getUserName() {
            return userName;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        /**
         * The header's package entry: icon, count shown as its title, and the route it opens.
         */
        public static class Custom implements Serializable {
            private String icon;
            /**
             * getTitle returns an int. Passing it straight to TextView.setText would pick the
             * overload that takes a string resource id, so it is turned into text first, e.g. with
             * String.valueOf.
             */
            private int title;
            private String opt;

            public String getIcon() {
                return icon;
            }

            public int getTitle() {
                return title;
            }

            public String getOpt() {
                return opt;
            }
        }
    }
}
