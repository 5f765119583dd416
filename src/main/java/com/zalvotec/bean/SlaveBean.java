/*
 * Plain data for an owner, master and slave relation: an OwnerBean, a MasterBean, a list of Slave
 * entries and three String-to-String maps of relation background images and colours. There is no
 * logic here; all fields are public and start null or zero unless they are given a default.
 */
package com.zalvotec.bean;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;

import java.util.List;
import java.util.Map;

public class SlaveBean {

    public OwnerBean owner;
    public MasterBean master;
    public int isMember;
    public List<Slave> slaves;
    public Map<String,String> relationBackgroundStaticPic;
    public Map<String,String> relationBackgroundDynamicPic;
    public Map<String,String> relationBackgroundColour;

    public static class Slave {
        public int id;
        public String slave_uid;
        public String iconImg;
        public String username;
        public int type;
        public String jumpUrl;
        public List<HeadDressBean> headDressList;
        public String is_protected;
        public String protectJumpUrl;
        public String timeLeft;
        public int slave_price;
        public int protectPrice;
        /**
         * isOwner defaults to true and isAdd to false; every other field starts null or zero.
         */
        public boolean isOwner = true;
        public boolean isAdd = false;
        public int is_apprentice;
        public String status;
        public String bonus;
        public String work_desc;

        public int recallStatus;

        public int relationType;
        public String relationBackgroundPic;
        public String relationIcon;
        public int noneNickName;
        public boolean showDynamicBg;

        public String nickname;
    }

    public static class OwnerBean {
        public String iconImg;
        public String username;
        public int slave_price;
        public int protectPrice;
        public List<HeadDressBean> headDressList;

    }

    /**
     * Shares iconImg, username, slave_price and headDressList with OwnerBean, and adds uid,
     * relation_type and relationIcon; Slave spells its matching field relationType.
     */
    public static class MasterBean {
        public String uid;
        public String iconImg;
        public String username;
        public int relation_type;
        public String relationIcon;
        public int slave_price;
        public List<HeadDressBean> headDressList;
    }

}
