package com.zalvotec.who.friend.bean;

/**
 * One tab of the friend selector: type "recent", "friend" or "group"; on the recent tab a value
 * of 1 includes groups.
 */
public class TabInfo {

    public String type;
    public int value;
}
