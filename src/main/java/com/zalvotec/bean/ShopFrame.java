/*
 * Plain holder of display strings and URLs, user coin and diamond counts, and a TabList with two
 * Tab fields, tab1 and tab2.
 */
package com.zalvotec.bean;

public class ShopFrame {
    public String branderUrl;
    public String clickBranderJumpUrl;
    public String lowDesc;
    public String userBoxUrl;
    public String titleOfuserBoxUrl;
    public String boxImageUrl;
    public int userCoinCount;
    public int userDiamondCount;
    public int jumpType;
    public TabList tabList;
    public static class TabList{
        public Tab tab1;
        public Tab tab2;
    }
    public static class Tab{
        public String name;
    }
}
