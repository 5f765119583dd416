/*
 * Result model for a ranking of relationships on a user's profile page. The result list holds one
 * Info per ranked relation. Each Info links two UserInfo records with the relation's name,
 * description and colour, a count with its label, and a badge image with its interaction data.
 * Fields are private and reached only through plain getters and setters.
 */
package com.zalvotec.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.List;

/**
 * 个人档案页亲友关系排行榜
 */
public class RelationRankInfo {

    public List<Info> result;

    /**
     * Each entry carries two users: userInfo and relationUserInfo, one for each side of the
     * relation. The display text, colour, count and badge describe the link between them.
     */
    public static class Info {
        private String count;
        private String countName;
        private String descColor;
        private String relationDesc;
        private String relationName;
        private UserInfo relationUserInfo;
        private String ringImg; //关系徽章
        private String ringOpt; //关系徽章交互事件
        private UserInfo userInfo;

        /**
         * The count is kept as text, so callers must parse it before doing any arithmetic or
         * sorting by number.
         */
        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getCountName() {
            return countName;
        }

        public void setCountName(String countName) {
            this.countName = countName;
        }

        public String getDescColor() {
            return descColor;
        }

        public void setDescColor(String descColor) {
            this.descColor = descColor;
        }

        public String getRelationDesc() {
            return relationDesc;
        }

        public void setRelationDesc(String relationDesc) {
            this.relationDesc = relationDesc;
        }

        public String getRelationName() {
            return relationName;
        }

        public void setRelationName(String relationName) {
            this.relationName = relationName;
        }

        public UserInfo getRelationUserInfo() {
            return relationUserInfo;
        }

        public void setRelationUserInfo(UserInfo relationUserInfo) {
            this.relationUserInfo = relationUserInfo;
        }

        public String getRingImg() {
            return ringImg;
        }

        public void setRingImg(String ringImg) {
            this.ringImg = ringImg;
        }

        public String getRingOpt() {
            return ringOpt;
        }

        public void setRingOpt(String ringOpt) {
            this.ringOpt = ringOpt;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}
