package com.zalvotec.who.feed.bean;

import java.util.HashMap;
import java.util.List;

/**
 * A text card: a short text with a gradient background that a feed can carry, and its page.
 */
public class TextCard {

    public int id;
    public String content;
    public String prefix;
    public String icon;
    public String fromColor;   // "#RRGGBB"
    public String toColor;     // "#RRGGBB"
    public String creatorId;
    public String creatorName;
    public String creatorIcon;
    public String title;
    public String image;
    public String playCount;
    public int isFollowed;     // 1: followed
    public int status;         // 1: posting with this card is open
    public List<Tab> tabList;

    /**
     * A tab of the card's page: the feed list api it loads.
     */
    public static class Tab {
        public String tabName;
        public String apiURI;
        public HashMap<String, Object> extraParams;
    }
}
