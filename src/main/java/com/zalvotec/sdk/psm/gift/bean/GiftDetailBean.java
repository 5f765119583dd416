/*
 * Public-field holder for a list of gifts, each with an id, name, count and icon string; giftList
 * starts null.
 */
package com.zalvotec.sdk.psm.gift.bean;

import java.util.ArrayList;

public class GiftDetailBean {

    public ArrayList<Gift> giftList;

    public static class Gift {
        //道具id
        public int giftId;
        // 名称
        public String name;
        // 数量
        public int count;
        // 图标
        public String icon;
    }
}
