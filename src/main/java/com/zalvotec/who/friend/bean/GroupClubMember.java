/*
 * Mutable holder that pairs one club's summary with a list of its members; each type is a plain
 * set of private fields with setters and getters and no checks. Nothing is copied: the setters
 * store the references they are given and the getters return them, so the member list and each
 * member's headDressList are shared with the caller.
 */
package com.zalvotec.who.friend.bean;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.List;

public class GroupClubMember {

    /**
     * Null until setClubInfo is called, as is memberList.
     */
    private ClubInfo clubInfo;
    private List<MemberInfo> memberList;

    public void setClubInfo(ClubInfo clubInfo) {
        this.clubInfo = clubInfo;
    }

    public void setMemberList(List<MemberInfo> memberList) {
        this.memberList = memberList;
    }

    public ClubInfo getClubInfo() {
        return clubInfo;
    }

    public List<MemberInfo> getMemberList() {
        return memberList;
    }

    /**
     * One club's id, icon, name and online count.
     */
    public static class ClubInfo {

        private String clubId;
        private String icon;
        private String name;
        private int onlineCount;

        public void setClubId(String clubId) {
            this.clubId = clubId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOnlineCount(int onlineCount) {
            this.onlineCount = onlineCount;
        }

        public String getClubId() {
            return clubId;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getOnlineCount() {
            return onlineCount;
        }
    }

    /**
     * One member row; UserInfo here is the psm user bean imported above, not
     * BattleGameBean.UserInfo.
     */
    public static class MemberInfo {

        private UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;
        private String gameTypeName;
        private String gender;
        private List<HeadDressBean> headDressList;
        private String iconImg;
        private String memberIcon;
        private String memberName;
        /**
         * A long, while status is an int; this class defines values for neither.
         */
        private long memberType;
        private String opt;
        private int status;
        private String statusName;
        private String userId;
        private String userName;

        public void setColorfulUsernameInfo(UserInfo.ColorfulUsernameInfo colorfulUsernameInfo) {
            this.colorfulUsernameInfo = colorfulUsernameInfo;
        }

        public void setGameTypeName(String gameTypeName) {
            this.gameTypeName = gameTypeName;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHeadDressList(List<HeadDressBean> headDressList) {
            this.headDressList = headDressList;
        }

        public void setIconImg(String iconImg) {
            this.iconImg = iconImg;
        }

        public void setMemberIcon(String memberIcon) {
            this.memberIcon = memberIcon;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setMemberType(long memberType) {
            this.memberType = memberType;
        }

        public void setOpt(String opt) {
            this.opt = opt;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public UserInfo.ColorfulUsernameInfo getColorfulUsernameInfo() {
            return colorfulUsernameInfo;
        }

        public String getGameTypeName() {
            return gameTypeName;
        }

        public String getGender() {
            return gender;
        }

        public List<HeadDressBean> getHeadDressList() {
            return headDressList;
        }

        public String getIconImg() {
            return iconImg;
        }

        public String getMemberIcon() {
            return memberIcon;
        }

        public String getMemberName() {
            return memberName;
        }

        public long getMemberType() {
            return memberType;
        }

        public String getOpt() {
            return opt;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
