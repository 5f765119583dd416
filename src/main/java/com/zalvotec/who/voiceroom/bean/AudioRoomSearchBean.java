package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果：推荐词、房间列表
 */
public class AudioRoomSearchBean implements Serializable {
    private String placeholder;
    private int isGame;
    private List<InfoListBean> infoList;

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public int getIsGame() {
        return isGame;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
    }

    public List<InfoListBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InfoListBean> infoList) {
        this.infoList = infoList;
    }

    /**
     * type 0 = recommended words, 1 = rooms, 99 = empty result.
     */
    public static class InfoListBean implements Serializable {
        private int type;
        private String label;
        private String subLabel;
        private String desc;
        private String roomEntrance;
        private List<ListBean> list;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getSubLabel() {
            return subLabel;
        }

        public void setSubLabel(String subLabel) {
            this.subLabel = subLabel;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getRoomEntrance() {
            return roomEntrance;
        }

        public void setRoomEntrance(String roomEntrance) {
            this.roomEntrance = roomEntrance;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String name;
            private String roomId;
            private String roomUid;
            private String title;
            private String username;
            private String iconImg;
            private String gender;
            private UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;
            private String coverImageLarge;
            private int gameTypeId;
            private String heat;
            private int userCount;
            private int isFollow;
            private int passwordEnable;
            private String roomEntrance;
            private boolean selected;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRoomId() {
                return roomId;
            }

            public void setRoomId(String roomId) {
                this.roomId = roomId;
            }

            public String getRoomUid() {
                return roomUid;
            }

            public void setRoomUid(String roomUid) {
                this.roomUid = roomUid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getIconImg() {
                return iconImg;
            }

            public void setIconImg(String iconImg) {
                this.iconImg = iconImg;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public UserInfo.ColorfulUsernameInfo getColorfulUsernameInfo() {
                return colorfulUsernameInfo;
            }

            public void setColorfulUsernameInfo(UserInfo.ColorfulUsernameInfo colorfulUsernameInfo) {
                this.colorfulUsernameInfo = colorfulUsernameInfo;
            }

            public String getCoverImageLarge() {
                return coverImageLarge;
            }

            public void setCoverImageLarge(String coverImageLarge) {
                this.coverImageLarge = coverImageLarge;
            }

            public int getGameTypeId() {
                return gameTypeId;
            }

            public void setGameTypeId(int gameTypeId) {
                this.gameTypeId = gameTypeId;
            }

            public String getHeat() {
                return heat;
            }

            public void setHeat(String heat) {
                this.heat = heat;
            }

            public int getUserCount() {
                return userCount;
            }

            public void setUserCount(int userCount) {
                this.userCount = userCount;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public int getPasswordEnable() {
                return passwordEnable;
            }

            public void setPasswordEnable(int passwordEnable) {
                this.passwordEnable = passwordEnable;
            }

            public String getRoomEntrance() {
                return roomEntrance;
            }

            public void setRoomEntrance(String roomEntrance) {
                this.roomEntrance = roomEntrance;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
