/*
 * Model of friends now playing: a query type, an offset, a navigation config and two lists of
 * FriendList entries. Each entry has small boolean helpers over int flags.
 */
package com.zalvotec.sdk.psm.game.bean;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserFriendNowPlayGameBean {

    public static final int SAMALL_GAME = 1;
    public static final int NORMAL_GAME = 2;

    public int queryType;
    public int offset;
    public NaviConfig naviConfig;
    public List<FriendList> friendList;
    /**
     * Separate from friendList though of the same element type; the two are filled independently.
     */
    public List<FriendList> list;

    public static class NaviConfig {
        public String title;
        public String option;
    }

    public static class FriendList {
        /**
         * Starts at 1 for each new entry rather than 0.
         */
        public int type = 1;
        public String uid;//用户
        public String roomId;//房间ID
        public String iconImage;//头像地址

        public int clubMember;
        public String gameName;
        public String userName;
        public int playGameType;
        public int lockStatus;

        /**
         * True only when lockStatus is exactly 1; 0, 2 or any other value reads as unlocked.
         */
        public boolean isLocked(){
            return lockStatus==1;
        }

        public ArrayList<RecommendUserBean.RecommendUser> list;

        //送礼消息
        public String chatMsg;
        public List<HeadDressBean> headDressList;
        public UserInfo.ColorfulUsernameInfo colorfulUsernameInfo; //彩色用户名

        /**
         * True only when clubMember equals 1; any other value, including the default 0, gives
         * false.
         */
        public boolean isClubMember(){
            return clubMember==1;
        }


        public boolean isAttention ;
    }
}
