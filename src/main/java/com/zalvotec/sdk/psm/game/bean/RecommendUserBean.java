/*
 * Serializable wrapper for a list of recommended users, each a RecommendUser of public fields
 * describing the user and game and room details.
 */
package com.zalvotec.sdk.psm.game.bean;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendUserBean  implements Serializable{

    public ArrayList<RecommendUser> list;

    /**
     * Also Serializable, as it sits in the outer list; its fields are public and set directly.
     */
    public static class RecommendUser implements Serializable{

        public int recommendType;
        public String uid;
        public String username;
        public String iconImage;//头像地址
        public String gender;
        public String desc;
        public int isFriend; // 是否是好友，1是好友 0不是好友
        public int isPlay;
        public String gameType; //游戏分类
        public String gameSubType; //游戏名称
        public String nowPlayGame; //游戏名称
        public String roomId; //房间ID
        public List<HeadDressBean> headDressList;
    }
}
