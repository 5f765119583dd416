/*
 * Serializable holder for a room's team list. The outer bean carries a room id, an int type, a
 * refresh flag and the teams. Each TeamInfoList describes one team: its room, group, game, title,
 * master uid, capacity, a free-form ext map and its members. Each UserList describes one member.
 * All three classes are plain getters and setters, so null lists and fields pass through
 * unchanged, and no cross-field rule is enforced.
 */
package com.zalvotec.sdk.psm.game.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The open teams of a chat match room, as the server or the MQTT team channel sends them.
 */
public class TeamInfoListBean implements Serializable {
    /**
     * Room of the whole list. Each TeamInfoList carries its own roomId as well, and nothing here
     * checks that the two match.
     */
    private String roomId;
    /** 1 when the list replaces the shown one. */
    private int type;
    /**
     * A separate boolean from type. Nothing in this class ties the two together, so readers must
     * consult each one on its own.
     */
    private boolean refresh;
    /**
     * May be null. The setter stores the caller's list reference as given.
     */
    private List<TeamInfoList> teamInfoList;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public List<TeamInfoList> getTeamInfoList() {
        return teamInfoList;
    }

    public void setTeamInfoList(List<TeamInfoList> teamInfoList) {
        this.teamInfoList = teamInfoList;
    }

    /**
     * One team: its room, game, master and members, and how many it takes (totalNum).
     */
    public static class TeamInfoList implements Serializable {
        private String roomId;
        private String groupId;
        private String gameType;
        private String gameName;
        private String gameDesc;
        private String title;
        /** uid of the team master. */
        private String master;
        /**
         * Kept as a String, so any comparison with the member count needs parsing, with a guard
         * against null or non-numeric text.
         */
        private String totalNum;
        /**
         * Values are untyped Objects, so readers must check and cast each entry themselves.
         */
        private Map<String, Object> ext;
        /**
         * The members. The master is named twice: by the master uid here and by isMaster on each
         * member, and nothing keeps the two in agreement.
         */
        private List<UserList> userList;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGameType() {
            return gameType;
        }

        public void setGameType(String gameType) {
            this.gameType = gameType;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGameDesc() {
            return gameDesc;
        }

        public void setGameDesc(String gameDesc) {
            this.gameDesc = gameDesc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMaster() {
            return master;
        }

        public void setMaster(String master) {
            this.master = master;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public Map<String, Object> getExt() {
            return ext;
        }

        public void setExt(Map<String, Object> ext) {
            this.ext = ext;
        }

        public List<UserList> getUserList() {
            return userList;
        }

        public void setUserList(List<UserList> userList) {
            this.userList = userList;
        }
    }

    /**
     * A member of a team; isMaster is 1 for the master.
     */
    public static class UserList implements Serializable {
        /**
         * A String, the same form as TeamInfoList.master, so the two can be compared directly.
         */
        private String uid;
        private String name;
        private String avatarUrl;
        /**
         * An int, so an unset value reads as 0, the non-master value.
         */
        private int isMaster;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public int getIsMaster() {
            return isMaster;
        }

        public void setIsMaster(int isMaster) {
            this.isMaster = isMaster;
        }
    }
}
