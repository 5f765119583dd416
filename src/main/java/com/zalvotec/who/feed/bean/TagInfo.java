/*
 * Wraps one tag's details in a single nested Tag: text, image, counts, follow and audit status,
 * tabs, jump targets, owner info and related tags. All nested classes are inner, non-static and
 * Serializable. Building one by hand needs its enclosing instance, and serializing one also writes
 * that enclosing object.
 */
package com.zalvotec.who.feed.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 标签信息
 */

public class TagInfo implements Serializable {

    public Tag tag;

    public class Tag implements Serializable{

        public String desc;

        public String image;

        public String name;

        public int followCount;

        public int followFlag;

        public int id;

        public int isFollowed;

        public int feedCount;

        public String jumpText;
        //运营位 用于显示一张图
        public String defaultJumpUrl;

        public int displayMark;

        public int status;

        /**
         * Starts at 0 unless assigned.
         */
        public int auditStatus = 0;

        public List<Tab> tabList;

        public String unifyJump;//点击标签专题需要跳转的地址

        public TagOwnerInfo tagOwnerInfo;

        public List<RelevantTags> relevantTags;
        public TagOwnerJumpConfig tagOwnerJumpConfig;

        public class TagOwnerInfo implements Serializable{

            public String tagOwnerIcon;
            public String tagOwnerLogo;
            public String tagOwnerLogoJumpUrl;
            public String tagOwnerName;
            public String tagOwnerUid;
        }

        public class TagOwnerJumpConfig implements Serializable{

            public String configDesc;
            public String configTitle;
            public String configUrl;
        }

        public class Tab implements Serializable{

            public String apiURI;

            /**
             * Values are typed as Object, so each reader has to cast what it takes out.
             */
            public HashMap<String,Object> extraParams;

            public String tabName;

        }
        public class RelevantTags implements Serializable{

            /**
             * The id is a string here, while Tag.id is an int.
             */
            @SerializedName(value = "id")
            public String id;
            public String name;

            public String tagMark;

        }
    }
}
